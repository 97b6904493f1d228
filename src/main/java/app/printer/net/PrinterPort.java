package app.printer.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Base of the network port: a TCP socket that connect() opens on first use.
 */
abstract class PrinterPort extends StarDiscovery {
    /**
     * Created unconnected. The first write calls connect() to open it.
     */
    Socket socket = new Socket();
    DataInputStream input;
    DataOutputStream output;
    int mTimeout;
    /**
     * The time waitForPrintDone may wait: the port's timeout until setPrintTimeout or the
     * printer's dip switches set it.
     */
    int mPrintTimeout;
    PrinterStatus lastStatus;
    String connectionString;
    String mMessage;
    boolean keepAlive = true;
    boolean tcpNoDelay = true;

    PrinterPort(String portName, String portSettings, int timeoutMillis) throws StarDiscoveryException {
        connectionString = portName;
        mTimeout = timeoutMillis;
        // The print timeout starts equal to the port timeout.
        mPrintTimeout = timeoutMillis;
    }

    protected abstract void connect() throws StarDiscoveryException;

    @Override
    public void write(byte[] data, int offset, int length) throws StarDiscoveryException {
        // Connects only on the first write. Socket.isConnected stays true once a socket has
        // connected, even after close.
        if (!socket.isConnected()) connect();
        try {
            output.write(data, offset, length);
            // Flushed after every write, so nothing waits in a stream buffer.
            output.flush();
        } catch (IOException e) {
            // Only the IOException's message is kept.
            throw new StarDiscoveryException(e.getMessage());
        }
    }

    @Override
    public void setPrintTimeout(int timeoutMillis) {
        mPrintTimeout = timeoutMillis;
    }

    @Override
    protected void disconnect() throws StarDiscoveryException {
        try {
            socket.close();
        } catch (IOException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
    }
}
