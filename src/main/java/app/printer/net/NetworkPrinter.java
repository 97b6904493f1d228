/*
 * Printer port that sends print data over TCP port 9100 and polls status over UDP port 9100.
 * connect first sends a UDP datagram carrying the TCP socket's local port and retries until a
 * reply holds one of this device's IPv4 addresses; only then does it open the TCP streams.
 * getStatus queries status the same way and, on a match, caches a parsed copy in lastStatus.
 * waitForReady and waitForPrintDone write requests over TCP, then poll readAvailable for reply
 * frames while calling getStatus so that going offline aborts the wait. waitForReady sets
 * mPrintTimeout, which waitForPrintDone uses as its limit.
 */
package app.printer.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Random;
import java.util.concurrent.TimeoutException;

/**
 * ネットワークプリンターのポート
 */
class NetworkPrinter extends PrinterPort {

    /**
     * Host taken from connectionString by connect; getStatus resolves it on every call and
     * connects first when the socket is not connected.
     */
    private String ipAddress;

    NetworkPrinter(String identifier, String mac, int timeout) throws StarDiscoveryException {
        super(identifier, mac, timeout);
    }

    /**
     * 受信済みのデータを読み込みます。<br />
     * 未接続の場合は先に接続します。
     *
     * @return 読み込んだバイト数。失敗したときは 0。
     */
    private synchronized int readAvailable(byte[] buffer, int offset, int length) {
        // A connection failure or an IOException also yields 0, so callers cannot tell failure
        // apart from having no waiting data.
        if (buffer.length < offset + length) {
            return 0;
        }
        if (socket.isConnected() == false) {
            try {
                connect();
            } catch (StarDiscoveryException e) {
                return 0;
            }
        }
        int readSize = 0;
        // Reads only what available() reports, so it never blocks: with 20 bytes requested and 8
        // waiting it returns 8, and an IOException discards whatever count was read so far.
        while (true) {
            int remain = length - readSize;
            if (remain <= 0) {
                return readSize;
            }
            try {
                if (input.available() == 0) {
                    return readSize;
                }
                readSize += input.read(buffer, readSize, remain);
            } catch (IOException e) {
                return 0;
            }
        }
    }

    /**
     * 印刷リクエストを送信後、印刷終了カウンタがゼロになるのを待ちます。<br />
     *
     * @return プリンタの状態。
     * @throws StarDiscoveryException このメソッドが失敗したとき。
     */
    @Override
    public synchronized PrinterStatus waitForReady() throws StarDiscoveryException {

        // A fresh UDP status; unless a later poll replaces it, this is also the value returned on
        // success.
        PrinterStatus ret = this.getStatus();
        byte[] cmdBuff;
        byte[] rcvBuff = new byte[512];
        int rcvLen = 0;
        int dataPos = 0, startPos = 0;
        long start;

        if (ret.offline == true) {
            throw new StarDiscoveryException("Failed because printer is offline.");
        }

        cmdBuff = new byte[0];
        try {
            // A failure is rethrown as a new exception that keeps only the message.
            write(cmdBuff, 0, cmdBuff.length);
        } catch (StarDiscoveryException e) {
            throw new StarDiscoveryException(e.getMessage());
        }

        // The limit is at least 10000 ms: an mTimeout of 5000 gives 10000, and 15000 gives 15000;
        // both polling phases use it, each from its own start time.
        int timeout = 10000;
        if (mTimeout > 10000) {
            timeout = mTimeout;
        }

        start = System.currentTimeMillis();
        try {
            boolean found = false;

            while (true) {
                // Appends whatever has arrived at rcvLen; startPos counts received bytes not yet
                // scanned, and dataPos is where scanning resumes.
                if (input.available() > 0) {
                    int size = input.read(rcvBuff, rcvLen, rcvBuff.length - rcvLen);
                    rcvLen += size;
                    startPos += size;
                }
                // Slides a seven-byte window over the unscanned data; byte 4 of the frame is left
                // unchecked and carries the status read below.
                while (startPos >= 7) {
                    if (rcvBuff[dataPos] == 0x1b && rcvBuff[dataPos + 1] == 0x23 && rcvBuff[dataPos + 2] == 0x2c && rcvBuff[dataPos + 3] == 0x31 && rcvBuff[dataPos + 5] == 0x0a && rcvBuff[dataPos + 6] == 0x00) {
                        found = true;
                        break;
                    }
                    dataPos++;
                    startPos--;
                }
                if (found == true) {
                    break;
                } else {
                    // The timeout is checked only after a failed scan, with 100 ms sleeps between
                    // polls, and interrupts are ignored.
                    if (System.currentTimeMillis() - start > timeout) {
                        throw new TimeoutException("There was no response of the device within the timeout period.");
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        } catch (IOException e) {
            throw new StarDiscoveryException(e.getMessage());
        } catch (TimeoutException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
        // This is the unchecked byte of the matched frame; StatusParser turns it and mTimeout into
        // a print timeout, and only a non-zero result replaces mPrintTimeout.
        byte[] rcvStatus = {rcvBuff[dataPos + 4]};
        int printTimeout = StatusParser.printTimeoutFor(rcvStatus, mTimeout);
        if (printTimeout != 0) {
            mPrintTimeout = printTimeout;
        }

        cmdBuff = new byte[]{};
        write(cmdBuff, 0, cmdBuff.length);

        rcvBuff = new byte[512];
        cmdBuff = new byte[]{};
        start = System.currentTimeMillis();

        // Second phase: polls until at least 8 bytes arrive and hasResetSequence reports 0, then
        // writes one more request and returns, while any other reply makes it repeat the request.
        // Each pass refreshes ret through getStatus, so going offline aborts the wait, and the
        // value returned is the last status read before the match.
        while (true) {
            // Each call overwrites rcvBuff from index 0, so only the latest read is checked.
            if (readAvailable(rcvBuff, 0, rcvBuff.length) >= 8) {
                if (StatusParser.hasResetSequence(rcvBuff) == 0) {
                    cmdBuff = new byte[]{};
                    write(cmdBuff, 0, cmdBuff.length);
                    return ret;
                }
                write(cmdBuff, 0, cmdBuff.length);
            }

            ret = this.getStatus();

            if (ret.offline == true) {
                throw new StarDiscoveryException("Failed because printer is offline before Print End counter is zero.");
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long lived = System.currentTimeMillis() - start;
            if (lived > timeout) {
                throw new StarDiscoveryException("There was no response of the printer within the timeout period.");
            }
        }
    }

    /**
     * 印刷リクエストを送信後、印刷終了カウンタが更新されるのを待ちます。<br />
     *
     * @return 印刷終了カウンタが更新されたときの状態。
     * @throws StarDiscoveryException このメソッドが失敗したとき。
     */
    @Override
    public PrinterStatus waitForPrintDone() throws StarDiscoveryException {

        byte[] cmdBuff;
        byte[] rcvBuff;
        int startPos;

        cmdBuff = new byte[]{};
        write(cmdBuff, 0, cmdBuff.length);

        rcvBuff = new byte[512];
        cmdBuff = new byte[]{};
        long start;
        // Uses the mPrintTimeout set by waitForReady when it exceeds 10000 ms, and 10000 ms
        // otherwise, measured from here.
        int timeout = mPrintTimeout > 10000 ? mPrintTimeout : 10000;
        start = System.currentTimeMillis();
        while (true) {
            PrinterStatus ret = this.getStatus();
            if (ret.offline == true) {
                throw new StarDiscoveryException("Failed because printer is offline before Print End counter is updated.");
            }
            // Each 200 ms pass checks for offline first, then scans only what this read returned.
            int rcvSize = readAvailable(rcvBuff, 0, rcvBuff.length);
            startPos = 0;
            while (rcvSize >= 8) {
                // A status frame is skipped whole, by the length encoded in its first byte: 0x23
                // gives 8 + 1 = 9, and 0x0F gives 0 + 7 = 7.
                if (((rcvBuff[startPos] & 0x91) == 0x1) && (((rcvBuff[startPos + 1] & 0x91) == 0x80)) && (((rcvBuff[startPos + 2] & 0x91) == 0x0)) && (((rcvBuff[startPos + 3] & 0x91) == 0x0)) && (((rcvBuff[startPos + 4] & 0x91) == 0x0)) && (((rcvBuff[startPos + 5] & 0x91) == 0x0)) && (((rcvBuff[startPos + 6] & 0x91) == 0x0))) {
                    int delta = ((rcvBuff[startPos] & 0x20) >> 2) + ((rcvBuff[startPos] & 0xe) >> 1);
                    startPos += delta;
                    rcvSize -= delta;
                } else if (((rcvBuff[startPos] == 0x1b) && (rcvBuff[startPos + 1] == 0x1d) && (rcvBuff[startPos + 2] == 0x3) && (rcvBuff[startPos + 3] == 0x0) && (rcvBuff[startPos + 4] == 0x0) && (rcvBuff[startPos + 5] == 0x0) && (rcvBuff[startPos + 7] == 0x0))) {
                    if (rcvBuff[startPos + 6] == 0x1)
                        return ret;
                    write(cmdBuff, 0, cmdBuff.length);
                    break;
                } else {
                    // An unmatched byte moves the scan on by one for as long as eight bytes
                    // remain.
                    startPos++;
                    rcvSize--;
                }
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long lived = System.currentTimeMillis() - start;
            if (lived > timeout) {
                throw new StarDiscoveryException("There was no response of the printer within the timeout period.");
            }
        }
    }

    /**
     * UDP でプリンタの状態を問い合わせ、最新の状態を取得・保存します。<br />
     *
     * @return プリンタの状態。
     * @throws StarDiscoveryException このメソッドが失敗したとき。
     */
    @Override
    public synchronized PrinterStatus getStatus() throws StarDiscoveryException {
        PrinterStatus ret = new PrinterStatus();
        boolean findFlag = false;
        if (socket.isConnected() == false) {
            connect();
        }
        byte[] rcvBuff = new byte[512];
        byte[] cmdBuff = new byte[]{};
        byte[] replyBuff = new byte[]{};
        byte[] statusHeader = new byte[7];

        // This is a deadline rather than a start time: attempts repeat until mTimeout has passed,
        // and the do-while makes at least one attempt even when mTimeout is zero.
        long start = System.currentTimeMillis() + mTimeout;

        InetAddress target;
        try {
            target = InetAddress.getByName(ipAddress);
        } catch (UnknownHostException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
        DatagramPacket sdp = new DatagramPacket(cmdBuff, cmdBuff.length, target, 9100);
        do {
            DatagramSocket ds = null;
            try {
                // Each attempt binds local UDP port 9100, so if another socket holds that port
                // this throws StarDiscoveryException; the receive then waits 100 ms.
                ds = new DatagramSocket(9100);
                ds.setSoTimeout(100);
                ds.send(sdp);
            } catch (IOException e) {
                if (ds != null) {
                    ds.close();
                }
                throw new StarDiscoveryException(e.getMessage());
            }
            DatagramPacket rdp = new DatagramPacket(rcvBuff, 512);
            try {
                ds.receive(rdp);
                // getData returns all 512 bytes of rcvBuff; endPos stays 23 past startPos, so the
                // 14-byte offset plus the 9 status bytes always fit.
                byte[] rbuff = rdp.getData();
                int startPos = 0;
                int endPos = startPos + 23;
                for (; endPos <= rbuff.length; endPos++) {
                    System.arraycopy(rbuff, startPos, statusHeader, 0, 7);
                    if (Arrays.equals(statusHeader, replyBuff)) {
                        // 返答ステータス開始位置
                        startPos += 14;
                        // Status bytes begin 14 bytes after the header start; they are parsed into
                        // the flags of ret, and a clone is cached in lastStatus, which is what the
                        // method returns.
                        System.arraycopy(rbuff, startPos, ret.raw, 0, 9);
                        ret.rawLength = 9;
                        StatusParser.parseStatusFlags(ret);
                        lastStatus = (PrinterStatus) ret.clone();
                        findFlag = true;
                        break;
                    }
                    startPos++;
                }
            } catch (SocketTimeoutException e) {
            } catch (IOException e) {
                throw new StarDiscoveryException(e.getMessage());
            } finally {
                ds.close();
            }
            // A receive timeout only ends the attempt; after a miss the loop sleeps a random 300
            // to 599 ms before retrying.
            if (findFlag == true) {
                break;
            }
            Random rand = new Random();
            try {
                Thread.sleep(rand.nextInt(300) + 300);
            } catch (InterruptedException ie) {
            }
        } while (start > System.currentTimeMillis());
        if (findFlag != true) {
            throw new StarDiscoveryException("Couldn't get printer status because device is busy.");
        }
        return lastStatus;
    }

    /**
     * Builds a new TCP socket on each call and runs the UDP exchange below before connecting it,
     * so a printer that never answers leaves that socket bound but unconnected, and the call
     * throws.
     */
    @Override
    protected synchronized void connect() throws StarDiscoveryException {
        try {
            // Drops the first four characters of connectionString; a shorter string makes
            // substring throw, which is rethrown as StarDiscoveryException.
            ipAddress = connectionString.substring(4);
        } catch (IndexOutOfBoundsException ie) {
            throw new StarDiscoveryException(ie.getMessage());
        }
        InetSocketAddress dest;
        try {
            dest = new InetSocketAddress(ipAddress, 9100/*port*/);
            socket = new Socket();
            socket.setSoTimeout(mTimeout);
            socket.setKeepAlive(keepAlive);
            socket.setTcpNoDelay(tcpNoDelay);
            socket.setReuseAddress(true);
            // Binding to an ephemeral local port before connecting makes getLocalPort valid for
            // the request built next.
            socket.bind(null);
        } catch (IOException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
        boolean findFlag = false;
        byte[] rcvBuff = new byte[512];
        // The local TCP port is embedded high byte first in two bytes: 50000 becomes 195 and 80,
        // since 195 * 256 + 80 = 50000.
        byte[] cmdBuff = new byte[]{0x00, 0x00, 0x30, 0x00, 0x23, (byte) 0x8c, 0x00, 0x05, 0x31, (byte) (socket.getLocalPort() / 256), (byte) (socket.getLocalPort() % 256), 0x00, 0x0a};
        long start = System.currentTimeMillis() + mTimeout;

        InetAddress target;
        try {
            target = InetAddress.getByName(ipAddress);
        } catch (UnknownHostException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
        DatagramPacket sdp = new DatagramPacket(cmdBuff, cmdBuff.length, target, 9100);
        do {
            DatagramSocket ds = null;
            try {
                ds = new DatagramSocket(9100);
                ds.setSoTimeout(100);
                ds.send(sdp);
            } catch (IOException e) {
                if (ds != null) {
                    ds.close();
                }
                throw new StarDiscoveryException(e.getMessage());
            }
            DatagramPacket rdp = new DatagramPacket(rcvBuff, 512);
            try {
                ds.receive(rdp);
                byte[] rbuff = rdp.getData();
                if (rbuff.length >= 23) {
                    // Bytes 8 to 11 of the reply must equal an address of a local interface; only
                    // 4-byte IPv4 addresses can match, because IPv6 address arrays are 16 bytes.
                    byte[] sig = {rbuff[8], rbuff[9], rbuff[10], rbuff[11]};
                    Enumeration<NetworkInterface> networkInterfaceEnum = NetworkInterface.getNetworkInterfaces();
                    while (networkInterfaceEnum.hasMoreElements()) {
                        NetworkInterface networkInterface = networkInterfaceEnum.nextElement();
                        Enumeration<InetAddress> networkInterfaceEnum2 = networkInterface.getInetAddresses();
                        while (networkInterfaceEnum2.hasMoreElements()) {
                            InetAddress networkInterfaceAddr = networkInterfaceEnum2.nextElement();
                            byte[] ip = networkInterfaceAddr.getAddress();
                            if (Arrays.equals(sig, ip)) {
                                findFlag = true;
                                break;
                            }
                        }
                        if (findFlag) {
                            break;
                        }
                    }
                }
            } catch (SocketTimeoutException e) {
            } catch (IOException e) {
                throw new StarDiscoveryException(e.getMessage());
            } finally {
                ds.close();
            }
            if (findFlag == true) {
                break;
            }
            Random rand = new Random();
            try {
                Thread.sleep(rand.nextInt(300) + 300);
            } catch (InterruptedException e) {
            }
        } while (start > System.currentTimeMillis());
        // Uses the same deadline and random back-off as getStatus; if no matching reply has come
        // by then, no TCP connection is attempted.
        if (findFlag == false) {
            throw new StarDiscoveryException("Device is busy.");
        }
        try {
            // The TCP connect waits up to mTimeout, the same value set as the read timeout above;
            // an IOException here is reported with a power-off message.
            socket.connect(dest, mTimeout);
            output = new DataOutputStream(socket.getOutputStream());
            input = new DataInputStream(socket.getInputStream());
        } catch (UnknownHostException e) {
            throw new StarDiscoveryException("Cannot connect to printer.");
        } catch (IOException e) {
            throw new StarDiscoveryException("Printer might be power off.");
        }
        // Cleared only once both streams exist.
        mMessage = "";
    }
}
