/*
 * Stand-in for the Epson ePOS2 SDK (a vendor jar with a native part that no registry serves): a
 * small working replacement that talks raw ESC/POS to a network printer on TCP port 9100.
 */
package com.epson.epos2.discovery;

public class DeviceInfo {
    private final String target;
    private final String deviceName;

    DeviceInfo(String target, String deviceName) {
        this.target = target;
        this.deviceName = deviceName;
    }

    public String getTarget() {
        return target;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
