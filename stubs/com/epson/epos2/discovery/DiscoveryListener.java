/*
 * Stand-in for the Epson ePOS2 SDK (a vendor jar with a native part that no registry serves): a
 * small working replacement that talks raw ESC/POS to a network printer on TCP port 9100.
 */
package com.epson.epos2.discovery;

public interface DiscoveryListener {
    void onDiscovery(DeviceInfo deviceInfo);
}
