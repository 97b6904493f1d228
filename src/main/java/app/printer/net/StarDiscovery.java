package app.printer.net;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A port to a printer, and the factory that opens one by the prefix of its name: "TCP:" network,
 * "BT:" Bluetooth, "USB:" USB. Data is sent in a checked block: waitForReady before it,
 * waitForPrintDone after it.
 */
public abstract class StarDiscovery {

    /**
     * Synchronized on the class, so ports are opened and released one at a time.
     */
    public static synchronized StarDiscovery getPort(String portName, String portSettings, int timeoutMillis, Context context) throws StarDiscoveryException {
        // Locale.US keeps the case-insensitive prefix match independent of the device locale. The
        // port gets the name as given, not the upper-cased one.
        String prefix = portName.toUpperCase(Locale.US);
        if (prefix.startsWith("TCP:")) return new NetworkPrinter(portName, portSettings, timeoutMillis);
        if (prefix.startsWith("BT:")) return new BluetoothPrinter(portName, portSettings, timeoutMillis);
        if (prefix.startsWith("USB:")) return new UsbPrinter(portName, portSettings, timeoutMillis, context);
        throw new StarDiscoveryException("Unknown port name: " + portName);
    }

    public static synchronized void releasePort(StarDiscovery port) throws StarDiscoveryException {
        // A null port is ignored.
        if (port != null) port.disconnect();
    }

    /**
     * The printers found on one kind of port: "TCP:" those answering on port 9100 in the Wi-Fi /24
     * subnet, "BT:" the bonded Bluetooth printers, "USB:" the attached USB printers.
     */
    public static List<StarPrinterInfo> searchPrinter(String target, Context context) throws StarDiscoveryException {
        String prefix = target.toUpperCase(Locale.US);
        if (prefix.startsWith("BT:")) return BluetoothPrinter.listPrinters(target);
        if (prefix.startsWith("USB:")) return UsbPrinter.listPrinters(context);
        if (!prefix.startsWith("TCP:")) throw new StarDiscoveryException("Unknown port type: " + target);
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifi.getDhcpInfo().ipAddress;
        String subnet = (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + ".";
        List<StarPrinterInfo> found = new ArrayList<>();
        // Probes hosts 1 to 254, which leaves out .0 and .255 and includes this device itself.
        for (int host = 1; host < 255; host++) {
            try (Socket socket = new Socket()) {
                // Each host gets a 100 ms connect timeout, so a scan that finds nothing blocks the
                // caller for about 25 s.
                socket.connect(new InetSocketAddress(subnet + host, 9100), 100);
                // Only the target is known here; the MAC address and the model name stay empty.
                found.add(new StarPrinterInfo("TCP:" + subnet + host, "", "", ""));
            } catch (Exception nothingThere) {
                // no printer at this address
            }
        }
        return found;
    }

    /** Begins the checked block; fails when the printer is offline. */
    public abstract PrinterStatus waitForReady() throws StarDiscoveryException;

    public abstract void write(byte[] data, int offset, int length) throws StarDiscoveryException;

    /** How long waitForPrintDone may wait. */
    public abstract void setPrintTimeout(int timeoutMillis);

    /** Ends the checked block: waits until the printer has printed what it was sent. */
    public abstract PrinterStatus waitForPrintDone() throws StarDiscoveryException;

    public abstract PrinterStatus getStatus() throws StarDiscoveryException;

    protected abstract void disconnect() throws StarDiscoveryException;
}
