/*
 * Stand-in for the Epson ePOS2 SDK (a vendor jar with a native part that no registry serves): a
 * small working replacement that talks raw ESC/POS to a network printer on TCP port 9100.
 */
package com.epson.epos2.discovery;

/** Which printers a discovery looks for; this stand-in only finds network printers. */
public class FilterOption {
}
