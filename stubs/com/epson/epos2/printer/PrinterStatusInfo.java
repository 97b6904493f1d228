/*
 * Stand-in for the Epson ePOS2 SDK (a vendor jar with a native part that no registry serves): a
 * small working replacement that talks raw ESC/POS to a network printer on TCP port 9100.
 */
package com.epson.epos2.printer;

/** The state of the link: online while it is open. Paper, cover and errors are not read back. */
public class PrinterStatusInfo {
    private final int online;

    PrinterStatusInfo(boolean online) {
        this.online = online ? 1 : 0;
    }

    public int getOnline() {
        return online;
    }

    public int getConnection() {
        return online;
    }

    public int getCoverOpen() {
        return 0;
    }

    public int getPaper() {
        return 0;
    }

    public int getErrorStatus() {
        return 0;
    }

    public int getBatteryLevel() {
        return 0;
    }
}
