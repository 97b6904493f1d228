/*
 * Computes the Wi-Fi network's broadcast address from the DHCP address and netmask.
 */
package es.valrarex.printerplus.d;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtils {
    // broadcast address of the current Wi-Fi network
    public static InetAddress getBroadcastAddress(Context c) throws UnknownHostException {
        DhcpInfo dhcp = ((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
        byte[] quads = new byte[4];
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | (~dhcp.netmask);
        for (int k = 0; k < 4; k++) {
            // The lowest byte of the int becomes the first octet.
            quads[k] = (byte) ((broadcast >> (k * 8)) & 255);
        }
        return InetAddress.getByAddress(quads);
    }
}
