/*
 * Opens an RFCOMM socket to a paired Bluetooth printer, sends it command bytes and reads its
 * status replies. The constructor stores the target and settings and calls connect, which parses
 * the settings into flags and opens the socket. write and read call connect first, so a socket
 * left null by disconnect or by a failed attempt is reopened on next use. getStatus runs
 * queryStatus, which parses replies one way when protocol is "StarLine" and another way when it is
 * "ESCPOS". waitForReady and waitForPrintDone send command batches and poll getStatus until a job
 * state or reset reply appears or a timeout passes, sharing the static cachedStatus buffer with
 * readStatusBlock.
 */
package app.printer.net;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class implements the bluetooth communication framework.
 *
 */
@SuppressWarnings("deprecation")
class BluetoothPrinter extends StarDiscovery {

    private static Vector<BluetoothSocket> sockets = new Vector<BluetoothSocket>();
    /**
     * Port name; connect and listPrinters ignore its first three characters and match the rest
     * against a bonded device's name or address, while a value of exactly three characters makes
     * connect pick the first qualifying printer.
     */
    private String target;
    /**
     * Base timeout in milliseconds; the polling loops use it only when it exceeds their 10000 ms
     * floor, and the constructor also copies it into printTimeout.
     */
    private int timeout;
    private BluetoothSocket socket = null;
    private OutputStream outputStream;
    private InputStream inputStream;
    /**
     * Static, so shared by every instance: readStatusBlock stores a whole reply array here and the
     * wait loops read it and then set it back to null.
     */
    private static byte[] cachedStatus = null;
    private final String prefix = "";
    /**
     * Set from the settings string; when true, write flushes the output stream after each call.
     */
    private boolean autoFlush;
    /**
     * Timeout used only by waitForPrintDone; it starts equal to timeout and can be replaced by
     * readDipSwitch or setPrintTimeout.
     */
    private int printTimeout;
    private String settings;
    /**
     * Chooses a secure RFCOMM socket (true) or the insecure one created by reflection (false) in
     * connect.
     */
    private boolean secure = false;
    /**
     * Compared with == against the same literals elsewhere; this matches only because string
     * literals are interned, so a value built at runtime would fall through to the null-status
     * branch.
     */
    private String protocol = "StarLine";
    /**
     * Filled by readModelAndVersion together with firmwareVersion; a key missing from the parsed
     * map leaves the field null.
     */
    private String modelName = "";
    private String firmwareVersion = "";
    /**
     * When true, connect retries failed socket connections until its time limit instead of failing
     * on the first error.
     */
    private boolean retryConnect = false;
    /**
     * -1 means no delay was configured; otherwise it holds 0 to 255 from parseLimit, adds an extra
     * command in waitForReady and extends the waitForPrintDone timeout.
     */
    private int delaySeconds = -1;

    /**
     * Connects immediately, so constructing fails with an unchecked rethrown exception if the
     * adapter, the device or the socket cannot be reached.
     */
    BluetoothPrinter(String target, String settings, int timeout) {
        this.target = target;
        this.settings = settings;
        this.timeout = timeout;
        this.printTimeout = timeout;
        this.connect();
    }

    /**
     * Returns false for targets shorter than three characters; otherwise compares only the first
     * three characters with the prefix literal, ignoring case.
     */
    static boolean hasPrefix(String target) {
        if (target.length() < 3) {
            return false;
        }
        if (target.substring(0, 3).equalsIgnoreCase("")) {
            return true;
        }
        return false;
    }

    /**
     * Two passes: the first sums the payload lengths to size the result and the second copies each
     * payload in list order at a running offset. For example, payloads of 2 and 3 bytes give a
     * 5-byte array with the second payload starting at index 2. A null element throws
     * NullPointerException when its length is read.
     */
    private static byte[] concat(List<byte[]> payloads) {
        int totalLength = 0;
        for (int i = 0; i < payloads.size(); ++i) {
            totalLength += payloads.get(i).length;
        }
        byte[] data = new byte[totalLength];
        int position = 0;
        for (int l = 0; l < payloads.size(); ++l) {
            System.arraycopy(payloads.get(l), 0, data, position, payloads.get(l).length);
            position += payloads.get(l).length;
        }
        return data;
    }

    /**
     * Lists bonded devices without opening any socket, so it works before any instance exists. It
     * returns an empty list when there is no adapter or the adapter is disabled.
     */
    public static ArrayList<StarPrinterInfo> listPrinters(String prefix) {
        ArrayList<StarPrinterInfo> foundPrinters = new ArrayList<StarPrinterInfo>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // Only bonded devices whose address passes isPrinterName are listed.
                    if (!BluetoothPrinter.isPrinterName(device.getAddress())) continue;
                    foundPrinters.add(new StarPrinterInfo("" + device.getName(), device.getAddress(), "", ""));
                }
            }
        }
        // A non-empty prefix filters the list: the first three characters of the query and of each
        // entry's target are dropped and the rest is upper-cased, so a query whose remainder is
        // "ab" keeps targets whose remainder starts with "AB". A query shorter than three
        // characters throws StringIndexOutOfBoundsException.
        if (!prefix.equals("")) {
            ArrayList<StarPrinterInfo> matchedPrinters = new ArrayList<StarPrinterInfo>();
            String queryTarget = prefix.substring(3).toUpperCase();
            for (StarPrinterInfo spi : foundPrinters) {
                String deviceTarget = spi.getTarget().substring(3).toUpperCase();
                if (!deviceTarget.startsWith(queryTarget)) continue;
                matchedPrinters.add(spi);
            }
            return matchedPrinters;
        }
        return foundPrinters;
    }

    /**
     * Upper-cases the Bluetooth address and tests it against the known printer prefixes;
     * listPrinters, selectPrinterAddress and both device searches in connect all use this filter.
     */
    private static boolean isPrinterName(String portName) {
        String name = portName.toUpperCase();
        return name.startsWith("") || name.startsWith("") || name.startsWith("") || name.startsWith("") || name.startsWith("");
    }

    /**
     * Takes the first match of the settings pattern, then the first run of digits inside that
     * match. The digits are returned only when they are at most 255, so "30" gives 30, while
     * "300", a missing match or a match without digits gives -1. A digit run too long for an int
     * throws NumberFormatException.
     */
    private static int parseLimit(String portSettings) {
        Pattern p = Pattern.compile("");
        Matcher m = p.matcher(portSettings);
        if (m.find()) {
            String value = m.group();
            p = Pattern.compile("[0-9]+");
            m = p.matcher(value);
            if (m.find()) {
                int result = Integer.parseInt(m.group());
                if (255 >= result) {
                    return result;
                }
            }
        }
        return -1;
    }

    /**
     * Reads the model and version first, then, when modelName equals the compared literal, parses
     * the first three characters of firmwareVersion as a float. A version of 2.0 or higher also
     * reads the DIP switch, which can change printTimeout. For example, "2.1" gives 2.1 and
     * triggers the read, while "1.5" skips it. A value that is not a number is rethrown as a
     * StarDiscoveryException.
     */
    private void readPrinterInfo() throws StarDiscoveryException {
        try {
            this.readModelAndVersion();
            if (this.modelName.equals("")) {
                try {
                    float versionValue = Float.parseFloat(this.firmwareVersion.substring(0, 3));
                    if (2.0f <= versionValue) {
                        this.readDipSwitch();
                    }
                }
                catch (NumberFormatException e) {
                    throw new StarDiscoveryException(e.getMessage());
                }
            }
        }
        catch (StarDiscoveryException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
    }

    /**
     * Sends the model request and collects up to 128 reply bytes, checking every 50 ms for a block
     * between the start and end markers. The time limit is timeout or 10000 ms, whichever is
     * larger.
     */
    private void readModelAndVersion() throws StarDiscoveryException {
        byte[] readCommand = new byte[]{};
        this.write(readCommand, 0, readCommand.length);
        int limit = 10000;
        if (this.timeout > 10000) {
            limit = this.timeout;
        }
        long start = System.currentTimeMillis();
        byte[] data = new byte[128];
        int length = 0;
        byte[] statusData = null;
        byte[] startMarker = new byte[]{};
        byte[] endMarker = new byte[]{10, 0};
        try {
            while (length < data.length) {
                // read returns 0 when nothing is available, so this accumulates without blocking
                // and the buffer offset never moves backwards.
                length += this.read(data, length, data.length - length);
                // Extraction is attempted only once at least as many bytes as both markers
                // together have arrived; before that no complete block can be present.
                if (startMarker.length + endMarker.length <= length) {
                    byte[] responseData = new byte[length];
                    System.arraycopy(data, 0, responseData, 0, length);
                    statusData = StatusParser.extractBetween(responseData, startMarker, endMarker);
                }
                if (statusData != null) break;
                try {
                    Thread.sleep(50);
                }
                catch (InterruptedException exception) {}
                // The loop also ends without a timeout if 128 bytes arrive with no complete block;
                // statusData stays null and the check below reports the parse failure.
                if (System.currentTimeMillis() - start <= limit) continue;
                throw new TimeoutException("There was no response of the device within the timeout period.");
            }
        }
        catch (TimeoutException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
        catch (StarDiscoveryException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
        if (statusData == null) {
            throw new StarDiscoveryException("Failed to parse model and version");
        }
        // Only the model name and firmware version keys are taken from the parsed map.
        Map<String, String> parsedStatus = StatusParser.parseModelInfo(statusData);
        this.modelName = parsedStatus.get(StatusParser.StatusKey.MODEL_NAME.toString());
        this.firmwareVersion = parsedStatus.get(StatusParser.StatusKey.FW_VERSION.toString());
    }

    /**
     * Sends the DIP switch request, then every 100 ms reads whatever bytes are available,
     * accumulating until at least 7 have arrived or the limit of timeout or 10000 ms passes.
     */
    private void readDipSwitch() throws StarDiscoveryException {
        int length = 0;
        byte[] readCommand = new byte[]{};
        this.write(readCommand, 0, readCommand.length);
        int limit = 10000;
        if (this.timeout > 10000) {
            limit = this.timeout;
        }
        long start = System.currentTimeMillis();
        byte[] data = new byte[100];
        try {
            int offset = 0;
            while (true) {
                if (this.inputStream.available() > 0) {
                    // A single read may return fewer bytes than requested, so offset carries the
                    // running total into the next read.
                    length = offset + this.inputStream.read(data, offset, data.length - offset);
                    if (length >= 7) break;
                    offset = length;
                }
                if (System.currentTimeMillis() - start > limit) {
                    throw new TimeoutException("There was no response of the device within the timeout period.");
                }
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException exception) {}
            }
        }
        catch (IOException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
        catch (TimeoutException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
        boolean found = false;
        int responseOffset = 0;
        // Slides a 7-byte window over the reply, where length counts the bytes left from
        // responseOffset. Bytes 0 to 3, 5 and 6 of the window must equal fixed values, and byte 4
        // carries the switch setting. For example, with 9 bytes read and the frame at index 2,
        // offsets 0 and 1 fail and offset 2 matches with 7 bytes left.
        while (length >= 7) {
            if (data[responseOffset] == 27 && data[responseOffset + 1] == 35 && data[responseOffset + 2] == 44 && data[responseOffset + 3] == 49 && data[responseOffset + 5] == 10 && data[responseOffset + 6] == 0) {
                found = true;
                break;
            }
            --length;
            ++responseOffset;
        }
        if (found) {
            byte switchValue = data[responseOffset + 4];
            byte[] condition = new byte[]{switchValue};
            // The mapping falls back on the current timeout; a result of 0 leaves printTimeout
            // unchanged.
            int parsedTimeout = StatusParser.printTimeoutFor(condition, this.timeout);
            if (parsedTimeout != 0) {
                this.printTimeout = parsedTimeout;
            }
        } else {
            throw new StarDiscoveryException("Failed to parse dip-switch1 condition.");
        }
    }

    /**
     * Replaces target with the address of the first bonded device that passes isPrinterName, in
     * the set's iteration order, so which printer is picked when several qualify depends on that
     * order. It throws when none qualifies.
     */
    private void selectPrinterAddress() throws StarDiscoveryException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
        BluetoothDevice[] availableDevices = pairedDevices.toArray(new BluetoothDevice[pairedDevices.size()]);
        for (int i = 0; i < availableDevices.length; ++i) {
            String currentTarget = availableDevices[i].getAddress();
            if (!BluetoothPrinter.isPrinterName(currentTarget)) continue;
            this.target = "" + currentTarget;
            return;
        }
        throw new StarDiscoveryException("Cannot find bluetooth printer");
    }

    /**
     * Returns at once while a socket exists, so only the first call after construction or after
     * disconnect opens a connection. It then parses the settings into flags and connects either
     * once or in a timed retry loop.
     */
    private void connect() {
        try {
            if (this.socket != null) {
                return;
            }
            try {
                String delimiter;
                String[] args;
                // Settings containing "PORTABLE" (case-insensitive, US locale) default to a secure
                // socket and are split on ';'. Only tokens of exactly one character toggle
                // autoFlush, secure or retryConnect.
                if (this.settings.toUpperCase(Locale.US).contains("PORTABLE")) {
                    this.secure = true;
                    args = this.settings.split(";");
                    for (String value : args) {
                        if (value.length() != 1) continue;
                        if (value.equals("")) {
                            this.autoFlush = true;
                            continue;
                        }
                        if (value.equals("")) {
                            this.secure = false;
                            continue;
                        }
                        if (!value.equals("")) continue;
                        this.retryConnect = true;
                    }
                } else if (this.settings.contains(";")) {
                    delimiter = this.settings.substring(this.settings.indexOf(';') + 1);
                    if (delimiter.contains("")) {
                        this.autoFlush = true;
                    }
                    if (delimiter.contains("")) {
                        this.secure = true;
                    }
                    if (delimiter.contains("")) {
                        this.retryConnect = true;
                    }
                    if (delimiter.contains("")) {
                        this.delaySeconds = BluetoothPrinter.parseLimit(delimiter);
                    }
                }
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    throw new StarDiscoveryException("No bluetooth adapter found");
                }
                if (!this.retryConnect) {
                    if (adapter.getState() == BluetoothAdapter.STATE_ON) {
                        // A three-character target names no device, so the first qualifying
                        // printer's address becomes the target before the search.
                        if (target.length() == 3) {
                            this.selectPrinterAddress();
                        }
                        Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                        BluetoothDevice[] availableDevices = pairedDevices.toArray(new BluetoothDevice[pairedDevices.size()]);
                        BluetoothDevice selectedDevice = null;
                        for (int i = 0; i < availableDevices.length; ++i) {
                            // The device is matched first by name against the target after its
                            // first three characters. When no name matches and that text has a
                            // valid Bluetooth address format, it is matched by address instead.
                            // Either way the address must pass isPrinterName.
                            if (!availableDevices[i].getName().equals(this.target.substring(3)) || !BluetoothPrinter.isPrinterName(availableDevices[i].getAddress())) continue;
                            selectedDevice = availableDevices[i];
                            break;
                        }
                        if (selectedDevice == null && BluetoothAdapter.checkBluetoothAddress(this.target.substring(3))) {
                            for (int i = 0; i < availableDevices.length; ++i) {
                                if (!availableDevices[i].getAddress().equals(this.target.substring(3)) || !BluetoothPrinter.isPrinterName(availableDevices[i].getAddress())) continue;
                                selectedDevice = availableDevices[i];
                                break;
                            }
                        }
                        if (selectedDevice == null) {
                            throw new StarDiscoveryException("Cannot find printer");
                        }
                        if (this.secure) {
                            // The secure call uses the public API, while the insecure socket is
                            // created by reflection. When that method does not exist, the
                            // NoSuchMethodException handler below reports it.
                            this.socket = selectedDevice.createRfcommSocketToServiceRecord(UUID.fromString(""));
                        } else {
                            this.socket = (BluetoothSocket)selectedDevice.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class).invoke(selectedDevice, UUID.fromString(""));
                        }
                        // Discovery is cancelled before connecting because an ongoing scan slows
                        // the RFCOMM connection.
                        if (adapter.isDiscovering()) {
                            adapter.cancelDiscovery();
                        }
                        this.socket.connect();
                        // The streams are fetched after a 100 ms pause that follows the connect.
                        Thread.sleep(100L);
                        this.outputStream = this.socket.getOutputStream();
                        this.inputStream = this.socket.getInputStream();
                    } else {
                        throw new StarDiscoveryException("bluetooth adapter is off");
                    }
                } else {
                    // The limit falls back to 10000 ms only when timeout is 1000 or less, so a
                    // timeout of 5000 gives 5000 ms while 800 gives 10000 ms.
                    int limit = 10000;
                    if (this.timeout > 1000) {
                        limit = this.timeout;
                    }
                    long start = System.currentTimeMillis();
                    while (true) {
                        String errorType = "";
                        String errorMessage = "";
                        try {
                            // An adapter that is off or disabled raises AdapterException, and an
                            // IOException from the connect attempt closes the socket. Both are
                            // caught inside the loop and retried. A missing device throws
                            // StarDiscoveryException, which leaves the loop at once.
                            if (adapter.getState() != BluetoothAdapter.STATE_ON) {
                                throw new AdapterException("Adapter failed: code 001");
                            }
                            if (adapter.isEnabled()) {
                                if (this.target.length() == 3) {
                                    this.selectPrinterAddress();
                                }
                                Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
                                BluetoothDevice[] availableDevices = pairedDevices.toArray(new BluetoothDevice[pairedDevices.size()]);
                                BluetoothDevice selectedDevice = null;
                                for (int i = 0; i < availableDevices.length; ++i) {
                                    if (!availableDevices[i].getName().equals(this.target.substring(3)) || !BluetoothPrinter.isPrinterName(availableDevices[i].getAddress())) continue;
                                    selectedDevice = availableDevices[i];
                                    break;
                                }
                                if (selectedDevice == null && BluetoothAdapter.checkBluetoothAddress(this.target.substring(3))) {
                                    for (int i = 0; i < availableDevices.length; ++i) {
                                        if (!availableDevices[i].getAddress().equals(this.target.substring(3)) || !BluetoothPrinter.isPrinterName(availableDevices[i].getAddress())) continue;
                                        selectedDevice = availableDevices[i];
                                        break;
                                    }
                                }
                                if (selectedDevice != null) {
                                    try {
                                        if (this.secure) {
                                            this.socket = selectedDevice.createRfcommSocketToServiceRecord(UUID.fromString(""));
                                        } else {
                                            this.socket = (BluetoothSocket)selectedDevice.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class).invoke(selectedDevice, UUID.fromString(""));
                                        }
                                        if (adapter.isDiscovering()) {
                                            adapter.cancelDiscovery();
                                        }
                                        this.socket.connect();
                                        Thread.sleep(100L);
                                        this.outputStream = this.socket.getOutputStream();
                                        this.inputStream = this.socket.getInputStream();
                                        break;
                                    }
                                    catch (IOException e) {
                                        errorMessage = e.getMessage();
                                        errorType = e.getClass().toString();
                                        // Closing and clearing the socket and streams lets the
                                        // next attempt start from nothing. If close itself throws,
                                        // the IOException reaches the outer handler and ends the
                                        // loop.
                                        if (this.socket != null) this.socket.close();
                                        this.socket = null;
                                        this.outputStream = null;
                                        this.inputStream = null;
                                    }
                                } else {
                                    throw new StarDiscoveryException("Cannot find printer");
                                }
                            } else {
                                throw new AdapterException("Adapter failed: code 002");
                            }
                        }
                        catch (AdapterException e) {
                            errorMessage = e.getMessage();
                            errorType = e.getClass().toString();
                        }
                        // The timeout is checked only after a failed attempt, and the message
                        // carries the last error's class and text; otherwise the loop waits 500 ms
                        // and retries.
                        if (System.currentTimeMillis() - start > limit) {
                            throw new StarDiscoveryException("Failed to connect port within the timeout period." + errorType + " : " + errorMessage);
                        }
                        Thread.sleep(500L);
                    }
                }
            }
            catch (StarDiscoveryException e) {
                // Passed on unchanged so its message is not lost in rewrapping.
                throw e;
            }
            catch (IOException e) {
                // The socket is closed and cleared so the next connect call starts over instead of
                // returning early on a socket that failed.
                if (this.socket != null) try { this.socket.close(); } catch (IOException ignored) { }
                this.socket = null;
                e.printStackTrace();
                throw new StarDiscoveryException(e.getMessage());
            }
            catch (SecurityException e) {
                this.socket = null;
                throw new StarDiscoveryException(e.getMessage());
            }
            catch (NoSuchMethodException e) {
                this.socket = null;
                throw new StarDiscoveryException("Need android version 3.1 to use unsecure method");
            }
            catch (IllegalArgumentException e) {
                this.socket = null;
                throw new StarDiscoveryException(e.getMessage());
            }
            catch (IllegalAccessException e) {
                this.socket = null;
                throw new StarDiscoveryException(e.getMessage());
            }
            catch (InvocationTargetException e) {
                this.socket = null;
                throw new StarDiscoveryException(e.getMessage());
            }
            catch (InterruptedException e) {
            }
        }
        catch (Throwable thrown) {
            // Checked exceptions leave connect unchecked, which lets the constructor, write and
            // queryStatus call it without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Connects if needed, sends the status request for the current protocol and returns the parsed
     * status. It returns null for any protocol other than the two literals.
     */
    private PrinterStatus queryStatus() {
        try {
            try {
                PrinterStatus status;
                this.connect();
                if ("StarLine" == this.protocol) {
                    byte[] readCommand = new byte[]{};
                    this.write(readCommand, 0, readCommand.length);
                    // Waits for the larger of timeout and 10000 ms; past that a default
                    // PrinterStatus is returned instead of throwing.
                    long limit = this.timeout > 10000 ? this.timeout : 10000L;
                    long start = System.currentTimeMillis();
                    int length = 0;
                    int preLength = 0;
                    boolean wasChanged = false;
                    int blocklength = 0;
                    status = new PrinterStatus();
                    byte[] buf = new byte[status.raw.length];
                    while (true) {
                        Thread.sleep(100L);
                        preLength = length;
                        length += this.read(buf, length, buf.length - length);
                        boolean changed = false;
                        if (preLength != length) {
                            changed = true;
                        }
                        if (length != 0) {
                            // The first byte's decoded nibble gives the length of the status
                            // block, or 0 when the first byte does not announce one; it is
                            // recomputed on every pass.
                            blocklength = StatusParser.decodeNibble(buf[0]);
                        }
                        // Without a known block length keep only the last 15 bytes.
                        if (blocklength == 0 && 15 < length) {
                            // For example, with 20 bytes buffered, bytes 5 to 19 move to the front
                            // and length becomes 15.
                            length -= 15;
                            System.arraycopy(buf, length, buf, 0, 15);
                            length = 15;
                        }
                        // When the length is still unknown and the buffer grew last pass but not
                        // this one, it searches k from 15 down for a byte at length minus k whose
                        // nibble decodes to k, that is, a header announcing exactly the bytes
                        // after it. For example, with 12 bytes buffered and index 3 decoding to 9,
                        // bytes 3 to 11 move to the front as a 9-byte block.
                        if (blocklength == 0 && !changed && wasChanged) {
                            int limitlength = 15;
                            while (limitlength > 0) {
                                if (length - limitlength >= 0 && limitlength == StatusParser.decodeNibble(buf[length - limitlength])) {
                                    blocklength = limitlength;
                                    System.arraycopy(buf, length - limitlength, buf, 0, limitlength);
                                    length = blocklength;
                                    break;
                                }
                                --limitlength;
                            }
                        }
                        // Once the whole block has arrived it is copied into status.raw, and the
                        // flags are parsed only when it holds at least 7 bytes.
                        if (blocklength != 0 && blocklength <= length) {
                            System.arraycopy(buf, 0, status.raw, 0, blocklength);
                            status.rawLength = blocklength;
                            if (status.rawLength >= 7) {
                                StatusParser.parseStatusFlags(status);
                            }
                            break;
                        }
                        if (System.currentTimeMillis() - start > limit) {
                            // A fresh PrinterStatus is returned on timeout, so callers get default
                            // field values rather than an exception.
                            status = new PrinterStatus();
                            break;
                        }
                        wasChanged = changed;
                    }
                } else if ("ESCPOS" == this.protocol) {
                    // ESC/POS needs three separate requests, 100 ms apart, read through
                    // readStatusBlock: the first sets cover state, the second paper state and the
                    // third online and cash drawer state.
                    byte[] readCommand = new byte[]{};
                    this.write(readCommand, 0, readCommand.length);
                    status = this.readStatusBlock();
                    boolean cover = false;
                    if (status.rawLength >= 1) {
                        StatusParser.applyNamedStatus(status, "CoverOpen");
                        cover = status.coverOpen;
                    }
                    try {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException interruptedException) {
                        // empty catch block
                    }
                    readCommand = new byte[]{};
                    this.write(readCommand, 0, readCommand.length);
                    PrinterStatus sts = this.readStatusBlock();
                    boolean paper = false;
                    if (sts.rawLength >= 1) {
                        StatusParser.applyNamedStatus(sts, "PaperEmpty");
                        paper = sts.receiptPaperEmpty;
                        if (cover) {
                            sts.coverOpen = true;
                        }
                    }
                    try {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException interruptedException) {
                        // empty catch block
                    }
                    readCommand = new byte[]{};
                    this.write(readCommand, 0, readCommand.length);
                    status = this.readStatusBlock();
                    if (status.rawLength >= 1) {
                        StatusParser.applyNamedStatus(status, "Online/CashDrawer");
                        // Each branch copies the earlier readings into the third status, so
                        // coverOpen ends equal to cover and receiptPaperEmpty equal to paper. This
                        // happens only when the third reply has at least one byte.
                        if (cover && paper) {
                            status.coverOpen = true;
                            status.receiptPaperEmpty = true;
                        } else if (!cover && paper) {
                            status.coverOpen = false;
                            status.receiptPaperEmpty = true;
                        } else if (cover && !paper) {
                            status.coverOpen = true;
                            status.receiptPaperEmpty = false;
                        } else {
                            status.coverOpen = false;
                            status.receiptPaperEmpty = false;
                        }
                    }
                } else {
                    status = null;
                }
                return status;
            }
            catch (InterruptedException e) {
                // An interrupted sleep and any discovery failure both surface with the same
                // "unable to read status" message.
                throw new StarDiscoveryException("unable to read status");
            }
            catch (StarDiscoveryException e) {
                throw new StarDiscoveryException("unable to read status");
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Waits 100 ms and reads whatever is available, so rawLength can be 0. A reply of 8 or more
     * bytes containing a byte of value 27 is stored in cachedStatus as the whole raw array, which
     * the wait loops later consume.
     */
    private PrinterStatus readStatusBlock() throws StarDiscoveryException {
        PrinterStatus status = new PrinterStatus();
        try {
            Thread.sleep(100L);
        }
        catch (InterruptedException interruptedException) {
            // empty catch block
        }
        status.rawLength = this.read(status.raw, 0, status.raw.length);
        if (status.rawLength >= 8) {
            int i;
            for (i = 0; i < status.rawLength; ++i) {
                if (27 != status.raw[i]) continue;
                cachedStatus = status.raw;
                break;
            }
            // When the reply is not exactly 8 bytes, each 8-byte run starting at a value-27 byte
            // is skipped. The first other byte with both 0x12 bits set then becomes a one-byte
            // status. For example, in 10 bytes with 27 at index 0, indices 0 to 7 are skipped and
            // 8 and 9 are tested. cachedStatus keeps the original array because raw is replaced
            // rather than changed.
            if (status.rawLength > 8 || status.rawLength < 8) {
                for (i = 0; i < status.rawLength; ++i) {
                    if (27 == status.raw[i]) {
                        i += 7;
                        continue;
                    }
                    if (18 != (status.raw[i] & 0x12)) continue;
                    status.raw = new byte[]{status.raw[i]};
                    status.rawLength = status.raw.length;
                    break;
                }
            }
        }
        return status;
    }

    @Override
    protected void disconnect() throws StarDiscoveryException {
        try {
            this.outputStream.close();
            this.inputStream.close();
            this.socket.close();
            Thread.sleep(500L);

            this.socket = null;
        }
        catch (InterruptedException interruptedException) {
        }
        catch (IOException e) {
            // The socket is cleared before rethrowing so that a failed close still lets the next
            // connect open a new one.
            this.socket = null;
            throw new StarDiscoveryException(e.getMessage());
        }
    }

    @Override
    public void setPrintTimeout(int timeout) {
        this.printTimeout = timeout;
    }

    @Override
    public void write(byte[] commands, int position, int length) {
        try {
            try {
                this.connect();
                if (1024 < length) {
                    int chunklength = 1024;
                    int i = 0;
                    while (i < length) {
                        this.outputStream.write(commands, position, chunklength);
                        position += chunklength;
                        i += chunklength;
                        chunklength = length - i < 1024 ? length - i : 1024;
                        try {
                            Thread.sleep(0L);
                            continue;
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    this.outputStream.write(commands, position, length);
                }
                if (this.autoFlush) {
                    this.outputStream.flush();
                }
            }
            catch (IOException e) {
                throw new StarDiscoveryException("failed to write");
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns 0 without blocking when no bytes are available, which the polling loops rely on. End
     * of stream (-1) is also returned as 0, so a closed stream looks like silence and callers run
     * until their timeouts.
     */
    public int read(byte[] buffer, int offset, int length) throws StarDiscoveryException {
        try {
            this.connect();
            if (this.inputStream.available() == 0) {
                return 0;
            }
            int readLength = this.inputStream.read(buffer, offset, length);
            if (readLength == -1) {
                readLength = 0;
            }
            return readLength;
        }
        catch (IOException e) {
            throw new StarDiscoveryException("Failed to read");
        }
    }

    @Override
    public PrinterStatus waitForReady() throws StarDiscoveryException {
        try {
            byte[] clearAndEnableCommand = new byte[]{};
            byte[] statusCommand = new byte[]{};
            byte[] receiptCommand = null;
            PrinterStatus status = this.getStatus();
            if (status.offline) {
                throw new StarDiscoveryException("Printer is offline");
            }
            if ("StarLine" == this.protocol && !status.checkedBlockAvailable) {
                throw new StarDiscoveryException("Checked block is not available for this printer");
            }
            try {
                this.readPrinterInfo();
            }
            catch (StarDiscoveryException e) {
                throw new StarDiscoveryException(e.getMessage());
            }
            ArrayList<byte[]> commands = new ArrayList<byte[]>();
            // The delay command is added only when settings configured a delay.
            if (this.delaySeconds != -1) {
                commands.add(new byte[]{});
            }
            commands.add("StarLine" == this.protocol ? new byte[]{} : new byte[]{});
            if ("StarLine" == this.protocol) {
                receiptCommand = new byte[]{};
            } else if ("ESCPOS" == this.protocol) {
                receiptCommand = new byte[]{};
            }
            commands.add(receiptCommand);
            byte[] combinedCommands = null;
            long timeoutMillis = 10000L;
            if (this.timeout > 10000) {
                timeoutMillis = this.timeout;
            }
            long timeoutStart = System.currentTimeMillis();
            // StarLine appends its closing command and polls every 200 ms until jobState is 1,
            // failing if the printer goes offline.
            if ("StarLine" == this.protocol) {
                commands.add(new byte[]{});
                combinedCommands = BluetoothPrinter.concat(commands);
                this.write(combinedCommands, 0, combinedCommands.length);
                while (true) {
                    status = this.getStatus();
                    if (status.offline) {
                        throw new StarDiscoveryException("Printer is offline");
                    }
                    if (status.jobState == 1) break;
                    try {
                        Thread.sleep(200L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (System.currentTimeMillis() - timeoutStart <= timeoutMillis) continue;
                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                }
            } else {
                // Here each getStatus call can fill cachedStatus through readStatusBlock, so a
                // cached reply is used in preference to a direct 10-byte read.
                commands.add(statusCommand);
                byte[] buf = new byte[10];
                combinedCommands = BluetoothPrinter.concat(commands);
                this.write(combinedCommands, 0, combinedCommands.length);
                while (true) {
                    status = this.getStatus();
                    if (status.offline) {
                        throw new StarDiscoveryException("Printer is offline");
                    }
                    try {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int readLength = 0;
                    if (cachedStatus != null) {
                        buf = cachedStatus;
                        readLength = buf.length;
                    } else {
                        readLength = this.read(buf, 0, buf.length);
                    }
                    // With at least 8 bytes, a result of 0 from hasResetSequence ends the wait.
                    // Any other result resends the clear-and-enable command, and the cache is
                    // cleared in both cases so the same reply is not read twice.
                    if (readLength >= 8) {
                        int ret = StatusParser.hasResetSequence(buf);
                        cachedStatus = null;
                        if (ret == 0) break;
                        this.write(clearAndEnableCommand, 0, clearAndEnableCommand.length);
                    }
                    if (System.currentTimeMillis() - timeoutStart <= timeoutMillis) continue;
                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                }
            }
            // The final clear command goes out only after the ready condition was reached; a
            // timeout skips it.
            clearAndEnableCommand = new byte[]{};
            this.write(clearAndEnableCommand, 0, clearAndEnableCommand.length);
            return status;
        }
        catch (TimeoutException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
    }

    @Override
    public PrinterStatus waitForPrintDone() throws StarDiscoveryException {
        try {
            PrinterStatus status;
            byte[] clearAndEnableCommand;
            byte[] buff;
            byte[] statusCommand = null;
            if ("StarLine" == this.protocol) {
                statusCommand = new byte[]{23};
            } else if ("ESCPOS" == this.protocol) {
                statusCommand = new byte[]{};
            }
            this.write(statusCommand, 0, statusCommand.length);
            byte[] statusFlashCommand = new byte[]{};
            this.write(statusFlashCommand, 0, statusFlashCommand.length);
            long timeoutMillis = 10000L;
            if (this.printTimeout > 10000) {
                timeoutMillis = this.printTimeout;
            }
            // For example, delaySeconds 20 with printTimeout 5000 gives 23000 ms, while the unset
            // value -1 gives 2000 and never raises the 10000 ms floor.
            if ((this.delaySeconds + 3) * 1000 > timeoutMillis) {
                timeoutMillis = (this.delaySeconds + 3) * 1000;
            }
            long timeoutStart = System.currentTimeMillis();
            // This reading is discarded; the loops below take their first status from a later
            // request.
            this.getStatus();
            if ("StarLine" == this.protocol) {
                // For StarLine, an offline printer returns its status instead of throwing, and
                // jobState 2 marks completion; polling runs every 200 ms.
                do {
                    status = this.getStatus();
                    if (status.offline) {
                        return status;
                    }
                    if (status.jobState == 2) {
                        return status;
                    }
                    try {
                        Thread.sleep(200L);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (System.currentTimeMillis() - timeoutStart <= timeoutMillis);
                throw new TimeoutException("There was no response of the printer within the timeout period.");
            }
            clearAndEnableCommand = new byte[]{};
            buff = new byte[10];
            this.write(clearAndEnableCommand, 0, clearAndEnableCommand.length);
            do {
                status = this.getStatus();
                if (status.offline) {
                    throw new StarDiscoveryException("Printer is offline");
                }
                try {
                    Thread.sleep(100L);
                }
                catch (InterruptedException iex) {
                    iex.printStackTrace();
                }
                int len = 0;
                if (cachedStatus != null) {
                    buff = cachedStatus;
                    len = buff.length;
                } else {
                    len = this.read(buff, 0, buff.length);
                }
                // With ESC/POS, a result of 1 from hasResetSequence marks completion. Other
                // results resend the clear-and-enable command, and the cache is cleared so each
                // reply is judged once.
                if (len >= 8) {
                    int ret = StatusParser.hasResetSequence(buff);
                    cachedStatus = null;
                    if (ret == 1) {
                        return status;
                    }
                    this.write(clearAndEnableCommand, 0, clearAndEnableCommand.length);
                }
            } while (System.currentTimeMillis() - timeoutStart <= timeoutMillis);
            throw new TimeoutException("There was no response of the printer within the timeout period.");
        }
        catch (TimeoutException e) {
            throw new StarDiscoveryException(e.getMessage());
        }
        catch (StarDiscoveryException e) {
            // Every discovery failure in this method, including the offline check, is reported
            // with this single message, and the original text is dropped.
            throw new StarDiscoveryException("can not write to printer");
        }
    }

    @Override
    public PrinterStatus getStatus() {
        // Every status request goes through queryStatus, so each call writes a request to the
        // printer and may reconnect.
        return this.queryStatus();
    }

    // Rethrows a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, and T is inferred as an unchecked type at
        // the call sites, so no throws clause is needed. The RuntimeException return type lets
        // callers write "throw sneakyThrow(...)" to end a code path.
        throw (T) thrown;
    }

    /**
     * Signals an adapter that is off or disabled inside the retry loop of connect, where it is
     * caught so the attempt is repeated rather than failing.
     */
    class AdapterException extends Exception {
        AdapterException(String message) {
            super(message);
        }
    }
}
