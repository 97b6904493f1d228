/*
 * Stand-in for the Epson ePOS2 SDK (a vendor jar with a native part that no registry serves): a
 * small working replacement that talks raw ESC/POS to a network printer on TCP port 9100.
 */
package com.epson.epos2.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.epson.epos2.Epos2Exception;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Looks for printers that answer on TCP port 9100 in the Wi-Fi network's /24 subnet and reports
 * each one found as "TCP:<address>".
 */
public class Discovery {
    private static volatile Thread search;

    /**
     * The filter is ignored here, unlike ePOS2, which narrows the search by the filter's settings.
     */
    public static synchronized void start(Context context, FilterOption filter, final DiscoveryListener listener) throws Epos2Exception {
        if (search != null) throw new Epos2Exception(Epos2Exception.ERR_FAILURE);
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final int ip = wifi.getDhcpInfo().ipAddress;
        search = new Thread() {
            @Override
            public void run() {
                String subnet = (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + ".";
                for (int host = 1; host < 255 && search == this; host++) {
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(subnet + host, 9100), 100);
                        listener.onDiscovery(new DeviceInfo("TCP:" + subnet + host, "Printer " + subnet + host));
                    } catch (Exception notAPrinter) {
                        // nothing answers there
                    }
                }
            }
        };
        search.start();
    }

    public static synchronized void stop() throws Epos2Exception {
        search = null;
    }
}
