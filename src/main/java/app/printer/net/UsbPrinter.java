/*
 * Finds a USB printer with vendor ID 0x519 through Android's UsbManager, opens it, and carries out
 * raw byte I/O and status polling on it. The constructor stores the address, settings and timeout
 * and calls connect. connect reads the address prefix to choose which product-ID table to search
 * and whether the rest of the address is a 1-based index or a serial/bus key, then waits for
 * permission, finds the endpoints on interface 0 and claims it. write, read and getStatus each
 * call connect first, so after disconnect clears the device the next I/O call reopens it.
 * waitForReady, waitForPrintDone and getStatus poll through write, read and readFiltered, and
 * branch on the emulation chosen from the port settings.
 */
package app.printer.net;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

/**
 * <p>UsbPrinter provides access to printers over a USB connection on an Android device.</p>
 *
 */
class UsbPrinter extends StarDiscovery {

    /**
     * Set only by listPrinters, which uses it to get the UsbManager.
     */
    private static Context staticContext;
    /**
     * Static, so each new instance overwrites it for every instance; ensurePermission registers
     * the receiver and builds the PendingIntent with it, and connect gets the UsbManager from it.
     */
    static Context appContext;


    /**
     * Product IDs claimed as vendor-class devices; a match in the find methods sets vendorMode to
     * true.
     */
    private static final int[] vendorProductIds = new int[]{0x2,0x4,0x6,0xA,0xC,0xE};

    /**
     * Product IDs handled as printer-class devices (vendorMode false); the find methods search
     * this table before vendorProductIds when the interface type allows both.
     */
    private static final int[] printerProductIds = new int[]
                                                            {
                                                            };
    /**
     * connect sets legacyProduct when the opened device's product ID is in this table.
     */
    private static final int[] legacyProductIds = new int[]
                                                            {
                                                                     0x03, 0x05
                                                            };

    /**
     * Static, so it reflects the device opened by the most recent connect of any instance.
     */
    private static boolean legacyProduct = false;
    /**
     * Only ever assigned from the literals "StarLine" and "ESCPOS", so the == comparisons in the
     * status methods match because Java interns string literals.
     */
    private String emulation = "StarLine";
    /**
     * Set by whichever find method returns the device; read uses it to decide on the
     * control-transfer check before the bulk read, and connect uses it as the inverse of the
     * claimInterface force flag.
     */
    private boolean vendorMode;
    private String modelTag = "";
    private String secondaryTag = "";

    /**
     * Used for every bulk and control transfer and for each permission wait; waitForReady raises
     * it to at least 10000 ms for its own polling.
     */
    private int timeoutMs;

    /**
     * Changed only by setPrintTimeout and read only by waitForPrintDone, so it does not affect
     * single transfers.
     */
    private int readTimeoutMs;

    private UsbManager usbManager;
    private UsbDevice device;
    private UsbInterface usbInterface;
    /**
     * Null until connect opens the device and again after disconnect.
     */
    private UsbDeviceConnection connection;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;

    /**
     * The port name; its prefix picks the InterfaceType and the text after the first colon is
     * either a device index or a serial/bus key.
     */
    private String printerAddress;
    /**
     * The port settings; connect checks only whether they contain "ESCPOS", ignoring case.
     */
    private String printerModel;
    private InterfaceType interfaceType;


    /**
     * Cleared by ensurePermission before each request; volatile so that a value written on another
     * thread is seen there, and if it is true after the timed waits, ensurePermission waits for
     * permission with no time limit.
     */
    volatile boolean permissionPending;
    /**
     * Cleared before each permission request; when it becomes true it ends the second timed wait
     * in ensurePermission early.
     */
    boolean permissionGranted;

    /**
     * Registered for the permission broadcast action each time ensurePermission has to ask for
     * permission.
     */
    final BroadcastReceiver permissionReceiver = new PermissionReceiver(this);


    /**
     * Opens the device right away, so a missing device, a denied permission or a failed claim
     * comes out of the constructor as a StarDiscoveryException. Both timeouts start at
     * ioTimeoutMillis.
     */
    UsbPrinter( String portName,
                String portSettings,
                int ioTimeoutMillis,
                Context context ) throws StarDiscoveryException {

        this.printerAddress = portName;
        this.printerModel = portSettings;
        timeoutMs = ioTimeoutMillis;
        readTimeoutMs = ioTimeoutMillis;
        appContext = context;
        device = null;

        // device was just set to null, so connect always runs a full search here.
        connect();
    }


    /**
     * Returns the byte six positions after the first 1B 1D 03 prefix, for example data[6] when the
     * prefix starts at index 0, or -1 if no prefix is found. Because the result is a sign-extended
     * byte, values 0x80 to 0xFF come back negative; callers test it for == 0 or > 0.
     */
    private int parseStatusByte(byte[] data) {
        boolean foundStatus = false;
        int statusIndex = -1;

        // The status byte sits six bytes after the prefix 1B 1D 03
        for (int i = 0; i < data.length - 6; i++) {
            // check for prefix
            if (data[i] == 0x1B && data[i + 1] == 0x1D && data[i + 2] == 0x03)
            {
                // The loop bound of length - 6 keeps i + 6 inside the array, so this index is
                // always valid.
                statusIndex = i + 6;
                foundStatus = true;
                break;
            }
        }
        if (foundStatus) {
            return data[statusIndex];

        } else {
            return -1;  // StatusByte not found
        }
    }


    /**
     * Returns the nIndex-th (1-based) matching device, counting every vendor-0x519 device whose
     * product ID is in an allowed table. The count follows deviceNames, which comes from a HashMap
     * key set, so the numbering is not sorted. Example: nIndex 2, first device product 0x4 (count
     * 1), second device product 0x2, count reaches 2 at table entry 0 and that device is returned
     * with vendorMode true. Permission is not checked here; connect asks for it afterwards.
     */
    private UsbDevice findDeviceByIndex(final int nIndex, final String[] deviceNames, final HashMap<String,UsbDevice> deviceList)
    {
        int     n;
        int     nPos;
        int     nDeviceIndex = 0;

        UsbDevice   activeDevice = null;

        for(n = 0;n < deviceNames.length;n++)
        {
            activeDevice = deviceList.get(deviceNames[n]);
            // Devices from any other vendor are skipped and do not count towards the index.
            if ( activeDevice.getVendorId() != 0x519 )
                continue;

            if ( interfaceType == InterfaceType.EITHER || interfaceType == InterfaceType.PRINTER )
            {
                for(nPos = 0;nPos <printerProductIds.length;nPos++ )
                {
                    if ( printerProductIds[nPos] == activeDevice.getProductId() ) {
                        nDeviceIndex ++;
                    }

                    // Checked after every table entry, but the count changes only on a match, so
                    // the first time it equals nIndex is on the device that just matched.
                    if ( nIndex == nDeviceIndex )
                    {
                        vendorMode = false;
                        return activeDevice;
                    }
                }
            }

            // Runs after the printer table, so with EITHER a device found in both tables would be
            // counted twice.
            if ( interfaceType == InterfaceType.EITHER || interfaceType == InterfaceType.VENDOR )
            {
                for(nPos = 0;nPos <vendorProductIds.length;nPos++ )
                {
                    if ( vendorProductIds[nPos] == activeDevice.getProductId() ) {
                        nDeviceIndex ++;
                    }

                    if ( nIndex == nDeviceIndex )
                    {
                        vendorMode = true;
                        return activeDevice;
                    }
                }
            }
        }

        // Reached when fewer than nIndex devices match; connect turns this into "Cannot find star
        // micronics printer".
        return  null;
    }

    /**
     * Matches the address (the text after the address's first colon) against each allowed device.
     * On API 24 and later it compares the USB serial number and the bus-device key; below that it
     * reads the device's ID string over a control transfer and looks in sysfs. Permission is
     * required before a device is examined, so this may block in ensurePermission once for each
     * candidate. Returns null when nothing matches.
     */
    private UsbDevice  findDeviceBySerial(final String address, final String[] deviceNames, final HashMap<String,UsbDevice> deviceList) throws StarDiscoveryException {
        String path;
        // 257 bytes, the length later passed to controlTransfer.
        byte[]  data = new byte[256+1];
        int     dataLength;
        int     n;
        int     nPos;
        int     deviceNumber;
        int     vendorID;
        int     productID;
        UsbDevice   activeDevice;
        UsbInterface usbInterface;
        UsbDeviceConnection connection;


        for(n = 0;n < deviceNames.length;n++)
        {
            activeDevice = deviceList.get(deviceNames[n]);
            vendorID = activeDevice.getVendorId();
            if ( vendorID != 0x519 ) {
                continue;
            }
            if ( interfaceType == InterfaceType.EITHER || interfaceType == InterfaceType.PRINTER )
            {
                for(nPos = 0;nPos <printerProductIds.length;nPos++ )
                {
                    productID = activeDevice.getProductId();
                    if ( printerProductIds[nPos] != productID  )
                        continue;

                    // Without permission the device is skipped, and the next table entry is tried.
                    if ( !ensurePermission(activeDevice) )
                    {
                        continue;
                    }

                    if ( activeDevice.getInterfaceCount() <= 0 )
                        continue;

                    // Example: "USB:SN:1234" gives address "SN:1234", and substring(3) is "1234",
                    // which matches a device with serial 1234; "USB:1-5" gives "1-5", which
                    // matches the bus-device key of /dev/bus/usb/001/005.
                    if (Build.VERSION.SDK_INT >= 24)
                    {
                        String serialNumber = activeDevice.getSerialNumber();
                        String busDeviceKey = busDeviceKey(activeDevice.getDeviceName());
                        // Throws StringIndexOutOfBoundsException when the address is shorter than
                        // three characters.
                        if (address.substring(3).equals(serialNumber))
                        {
                            vendorMode = false;
                            return activeDevice;
                        }

                        if (address.equals(serialNumber))
                        {
                            vendorMode = false;
                            return activeDevice;
                        }

                        // busDeviceKey returns null for device names outside /dev/bus/usb/, and
                        // equals(null) is false.
                        if (address.equals(busDeviceKey))
                        {
                            vendorMode = false;
                            return activeDevice;
                        }
                    }
                    else
                    {
                        // The interface is claimed with force before the transfer and released and
                        // the connection closed right after, so the device is not left open by the
                        // search.
                        usbInterface = activeDevice.getInterface(0);
                        connection = usbManager.openDevice(activeDevice);
                        connection.claimInterface(usbInterface,true);
                        // Class-specific IN request 0 to recipient interface (the 0x01 bits) with
                        // a 200 ms timeout; on failure the result is negative and path stays
                        // empty.
                        dataLength = connection.controlTransfer(UsbConstants.USB_DIR_IN|UsbConstants.USB_TYPE_CLASS|0x01,0,0,0,data,257,200);
                        connection.releaseInterface(usbInterface);
                        connection.close();

                        // The first two reply bytes are skipped; each remaining byte is turned
                        // into a char one to one.
                        path = "";
                        for(int i = 2;i < dataLength;i++)
                        {
                            path += (char)data[i];
                        }

                        // search in the appropriate location
                        HashMap<String,HashMap<String,String>> deviceMap;

                        // Only sysfs entries whose idVendor contains "0519" are in this map.
                        deviceMap = scanUsbSysDevices();

                        // The device number from the /dev name is matched against a number read
                        // from each sysfs entry.
                        deviceNumber = getDeviceNumber(activeDevice);
                        for (String devname : deviceMap.keySet())
                        {
                            HashMap<String, String> devData = deviceMap.get(devname);

                            // first, match the device number against the sysfs entries
                            if ( deviceNumber == Integer.parseInt( devData.get("") )) {
                                String serial = devData.get("serial");
                                if ( serial.length()!= 0 && address.contains(serial)) {
                                    vendorMode = false;
                                    return activeDevice;
                                }
                            }
                        }

                        if ( !(address.startsWith("")) ) {
                            if ( path.contains(address) ) {
                                vendorMode = false;
                                return activeDevice;
                            }
                        }
                        else {
                            // Any missing sysfs entry or unparsable number here lands in the empty
                            // catch, and the device is just not matched.
                            try {
                                path = address;

                                deviceNumber = getDeviceNumber(activeDevice);

                                if ( deviceNumber == Integer.parseInt( scanUsbSysDevices().get(path).get("") ) ) {
                                    vendorMode = false;
                                    return activeDevice;
                                }
                            }
                            catch (Exception e) {
                            }
                        }
                    }
                }
            }

            // Same matching as the printer branch, but a match sets vendorMode to true and the ID
            // string is read with a vendor-type request to the device.
            if ( interfaceType == InterfaceType.EITHER || interfaceType == InterfaceType.VENDOR ) {
                for (nPos = 0; nPos < vendorProductIds.length; nPos++) {
                    productID = activeDevice.getProductId();
                    if (vendorProductIds[nPos] != productID)
                        continue;

                    if ( !ensurePermission(activeDevice) )
                    {
                        continue;
                    }

                    if ( activeDevice.getInterfaceCount() <= 0 )
                        continue;

                    if ( Build.VERSION.SDK_INT >= 24 ) {
                        String serialNumber = activeDevice.getSerialNumber();
                        String busDeviceKey = busDeviceKey(activeDevice.getDeviceName());
                        if (address.substring(3).equals(serialNumber)) {
                            vendorMode = true;
                            return activeDevice;
                        }

                        if (address.equals(serialNumber)) {
                            vendorMode = true;
                            return activeDevice;
                        }

                        if (address.equals(busDeviceKey)) {
                            vendorMode = true;
                            return activeDevice;
                        }
                    }
                    else {
                        usbInterface = activeDevice.getInterface(0);
                        connection = usbManager.openDevice(activeDevice);
                        connection.claimInterface(usbInterface, true);
                        dataLength = connection.controlTransfer(UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_VENDOR, 0, 0, 0, data, 257, 200);
                        connection.releaseInterface(usbInterface);
                        connection.close();

                        path = "";
                        for (int i = 2; i < dataLength; i++) {
                            path += (char) data[i];
                        }

                        // search in the appropriate location
                        HashMap<String, HashMap<String, String>> deviceMap;

                        deviceMap = scanUsbSysDevices();

                        deviceNumber = getDeviceNumber(activeDevice);
                        for (String devname : deviceMap.keySet()) {
                            HashMap<String, String> devData = deviceMap.get(devname);

                            // first, match the device number against the sysfs entries
                            if (deviceNumber == Integer.parseInt(devData.get(""))) {
                                if (devData.get("serial").length() != 0 && address.contains(devData.get("serial"))) {
                                    vendorMode = true;
                                    return activeDevice;
                                }
                            }
                        }

                        if (!(address.startsWith(""))) {
                            if (path.contains(address)) {
                                vendorMode = true;
                                return activeDevice;
                            }
                        } else {
                            try {
                                path = address;

                                deviceNumber = getDeviceNumber(activeDevice);

                                if (deviceNumber == Integer.parseInt(scanUsbSysDevices().get(path).get(""))) {
                                    vendorMode = true;
                                    return activeDevice;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }

        // connect turns a null result into a StarDiscoveryException.
        return  null;
    }

    /**
     * Lists every vendor-0x519 device that has at least one interface, as StarPrinterInfo entries
     * whose first argument is a "USB:SN:<serial>" or "USB:<bus-device>" address. It throws when
     * any two of these devices share a non-empty serial, and when Android reports no USB devices
     * at all; if devices exist but none match, it returns an empty list.
     */
    public static ArrayList<StarPrinterInfo> listPrinters(Context context) throws StarDiscoveryException
    {
        // Checked first, since a duplicated serial would make a "USB:SN:" address match more than
        // one device.
        if (hasDuplicateSerial(context)) {
            throw new StarDiscoveryException("USB serial number is duplicated.");
        }

        StarPrinterInfo printer;
        String          serialNumber;
        String          busDeviceKey;
        ArrayList<StarPrinterInfo> list = new ArrayList<StarPrinterInfo>();

        staticContext = context;
        UsbManager usbManager = (UsbManager) staticContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // Only an empty device list throws; it is checked before any vendor filtering.
        if (deviceList.isEmpty()) {
            throw new StarDiscoveryException("Cannot find printer");
        }

        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        UsbDevice device;

        // API 24 added UsbDevice.getSerialNumber; older releases read the serial from sysfs
        // instead.
        if (Build.VERSION.SDK_INT >= 24) {
            while (iterator.hasNext()) {
                device = iterator.next();
                if (device.getInterfaceCount() == 0)
                    continue;
                if (device.getVendorId() != 0x519)
                    continue;
                serialNumber = device.getSerialNumber();
                // An address built here, "USB:SN:1234", is the form findDeviceBySerial matches on
                // API 24 and later.
                if (serialNumber != null)
                    list.add(new StarPrinterInfo("USB:SN:" + device.getSerialNumber(), "", device.getProductName(), "" + device.getSerialNumber()));
                else {
                //Unable to retrieve serial number. Create a StarPrinterInfo object with the bus-device key.
                busDeviceKey = busDeviceKey(device.getDeviceName());
                // A device whose name is not under /dev/bus/usb/ has no key and is left out of the
                // list.
                if (busDeviceKey != null)
                    list.add(new StarPrinterInfo("USB:" + busDeviceKey , "", device.getProductName(), "" + device.getSerialNumber()));
                }
            }
        } else {
            // Scanned once before the loop and reused for every device.
            HashMap<String, HashMap<String,String>> usbSysDevices = scanUsbSysDevices ();

            while (iterator.hasNext()) {
                device = iterator.next();
                if (device.getInterfaceCount() == 0)
                    continue;
                if (device.getVendorId() != 0x519)
                    continue;
                // Example: "/dev/bus/usb/001/007" gives 7, which is compared with the number
                // stored for each sysfs entry.
                int iNumber = getDeviceNumber(device);
                for (String devname : usbSysDevices.keySet()) {
                    HashMap<String, String> devData = usbSysDevices.get(devname);

                    // Every sysfs entry with the same number adds a list item, and the serial
                    // falls back to the entry's own number when empty.
                    if (iNumber == Integer.parseInt(devData.get(""))) {
                        if (!devData.get("serial").isEmpty()) {
                            printer = new StarPrinterInfo("USB:SN:" + devData.get("serial"), "", devData.get("product"), "" + devData.get("serial"));
                        } else {
                            printer = new StarPrinterInfo("USB:" + devData.get(""), "", devData.get("product"), "" + devData.get("serial"));
                        }
                        list.add(printer);
                    }
                }
            }
        }
        // Entries keep the order of the UsbManager map.
        return list;
    }

    /*
        Requests permission for the USB device if needed and waits until it is granted or the timeout elapses.
    */
    private boolean ensurePermission(UsbDevice activeDevice) throws StarDiscoveryException
    {
                    // Returns whether the app holds permission for the device after asking. When
                    // permission is missing it clears both flags, registers permissionReceiver,
                    // asks UsbManager, then waits in up to three stages: a busy poll of up to
                    // timeoutMs, a 100 ms sleep poll of up to timeoutMs more, and, if
                    // permissionPending is set, an unlimited sleep poll. Example: timeoutMs 5000
                    // lets the first two stages wait about 10 s together. An interrupt during a
                    // sleep is rethrown as StarDiscoveryException.
                    if (!usbManager.hasPermission(activeDevice))
                    {
                        permissionGranted = false;
                        permissionPending = false;




                        // Registered before the request is sent, so a broadcast that comes back at
                        // once is not missed.
                        IntentFilter filter = new IntentFilter("com.StarMicronics.StarIO.USB_PERMISSION");
                        appContext.registerReceiver(permissionReceiver, filter);



                        // Request code 0 and flags 0; the same action string as the filter, so the
                        // reply reaches permissionReceiver.
                        PendingIntent permissionIntent = PendingIntent.getBroadcast(appContext, 0, new Intent("com.StarMicronics.StarIO.USB_PERMISSION"), 0);
                        usbManager.requestPermission(activeDevice, permissionIntent);


                        // Poll until the permission is granted or the timeout elapses.
                        boolean hasPermission = usbManager.hasPermission(activeDevice);
                        // This loop has no sleep, so it keeps one thread busy for up to timeoutMs.
                        long currentTime = System.currentTimeMillis();
                        while (hasPermission == false && (System.currentTimeMillis() - currentTime) <= timeoutMs)
                        {
                            if (usbManager.hasPermission(activeDevice))
                            {
                                hasPermission = true;
                                break;
                            }
                        }

                        // Deadline is timeoutMs from now, so this stage adds its own full timeout
                        // after the busy poll.
                        Calendar timeout = Calendar.getInstance();
                        timeout.add(Calendar.MILLISECOND, timeoutMs);
                        while (!permissionGranted && !usbManager.hasPermission(activeDevice))
                        {
                            try {
                                Thread.sleep(100);
                            }
                            catch (InterruptedException e) {
                                throw new StarDiscoveryException("Firmware check firmware");
                            }

                            if (timeout.before(Calendar.getInstance())) {
                                break;
                            }
                        }

                        /*
                         * While a permission request is pending, wait until the permission becomes available.
                         */
                        if (permissionPending)
                        {
                            // No deadline here; it returns only when permission is held or the
                            // sleep is interrupted.
                            while(!usbManager.hasPermission(activeDevice))
                            {

                                try {
                                    Thread.sleep(100);
                                }
                                catch (InterruptedException e) {
                                    throw new StarDiscoveryException( "Firmware check firmware" );
                                }
                            }
                        }



                        // A denial or an expired wait gives false; findDeviceBySerial then skips
                        // the device and connect throws "Permission denied".
                        if (!usbManager.hasPermission(activeDevice))
                        {
                            return false;
                        }
                    }

                    // Permission already granted.
                    return true;
    }


    /**
     * Compares prefixes after upper-casing, so "usb:" and "UsbVen:" are accepted too.
     */
    static boolean isUsbAddress(String address)
    {
        if ( address.toUpperCase().startsWith("USB:")) {
            return true;
        }
        if ( address.toUpperCase().startsWith("USBVEN:")) {
            return true;
        }
        if ( address.toUpperCase().startsWith("") ) {
            return true;
        }

        return false;
    }


    /**
     * connect sets it from the address prefix: "USB:" gives EITHER and "USBVEN:" gives VENDOR. The
     * find methods search printerProductIds for PRINTER or EITHER and vendorProductIds for VENDOR
     * or EITHER, printer table first.
     */
    private enum InterfaceType { PRINTER, VENDOR, EITHER }


    // Returns the last status byte that is not part of a 1B 1D 03 status response
    private byte findLastStatus(byte[] data) {
        // 0 means no status found; it can never match the pattern below, since the pattern needs
        // bit 4 set.
        byte status = 0x00;
        // Works on a copy, so the caller's buffer keeps the status responses for parseStatusByte.
        byte[] data2 = data.clone();
        // first remove all status responses apart from the latest
        for (int i=0; i < data2.length; i++) {
            // check for prefix
            if (data2[i] == 0x1B && data2[i+1] == 0x1D && data2[i+2] == 0x03 ) {
                // clear the eight bytes of this status response
                int k;
                // Zeroes the eight bytes of a 1B 1D 03 response so its bytes cannot be taken for a
                // status byte below.
                for (k=i; k<i+8; k++) {
                    data2[k] = 0x00;
                }
                // Sets i past the cleared block; the loop's i++ then moves one further.
                i=k;
            }
        }

        // now get last status
        for (int i=data2.length-1; i>=0; i--) {
            // Mask 0x93 with value 0x12 requires bits 4 and 1 set and bits 7 and 0 clear. Example:
            // 0x16 & 0x93 = 0x12 matches; 0x17 & 0x93 = 0x13 does not. The scan runs backwards so
            // the newest status wins.
            if ((data2[i] & 0b10010011) == 0b00010010) {
                return data2[i];
            }
        }
        // Callers treat 0 as "no status" and test bit 0x08 of any other value for offline.
        return status;
    }


    /**
     * Parses the three characters after the last slash of the device name, for example
     * "/dev/bus/usb/002/015" gives 15. Fewer than three characters throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private static int getDeviceNumber (UsbDevice device) {
        int post;
        String numberString;

        // lastIndexOf gives -1 when there is no slash, so post becomes 0 and the first three
        // characters are used.
        post = device.getDeviceName().lastIndexOf("/")+1;
        numberString = device.getDeviceName().substring(post,post+3);
        return Integer.parseInt(numberString);
    }

    /**
     * Returns true when two vendor-0x519 devices report the same non-empty serial. Example:
     * serials ["A1", "", "A1"] give true; ["A1", "", ""] give false, because empty serials are
     * never compared.
     */
    private static boolean hasDuplicateSerial (Context context) {
        int i=0,l=0;
        ArrayList<String> serialNumbers = new ArrayList<String>();

        // API 24 and later reads serials from UsbManager, skipping devices whose serial is null.
        if ( Build.VERSION.SDK_INT >= 24 ) {
            UsbManager usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
            HashMap<String,UsbDevice> deviceList = usbManager.getDeviceList();

            Iterator<UsbDevice> iterator = deviceList.values().iterator();
            UsbDevice device;
            String serialNumber;

            while ( iterator.hasNext() ) {
                device = iterator.next();
                serialNumber = device.getSerialNumber();
                if ( serialNumber == null )
                    continue;
                if ( device.getVendorId() != 0x519 )
                    continue;

                serialNumbers.add(serialNumber);
            }
        }
        else {
            // Older releases take the serial file from each sysfs entry; scanUsbSysDevices has
            // already kept only vendor 0519 entries.
            HashMap<String,HashMap<String,String>> deviceMap;
            deviceMap = scanUsbSysDevices();
            for (String devname : deviceMap.keySet()) {
                HashMap<String, String> devData = deviceMap.get(devname);
                serialNumbers.add(devData.get("serial"));
            }
        }

        // Pairwise check, O(n²) in the number of serials, stopping at the first duplicate.
        for (i=0;i<serialNumbers.size();i++) {
            if ( serialNumbers.get(i).isEmpty() == false ) {
            	for (l=i+1;l<serialNumbers.size();l++) {
                	if ( serialNumbers.get(i).equals(serialNumbers.get(l)) == true )
                    	return true;
            	}
            }
        }

        return false;
    }

    /**
     * True when every character is a digit by Character.isDigit, which also accepts non-ASCII
     * digits.
     */
    private boolean isNumeric(String address)
    {
        int i;
        char singleChar;

        for(i=0;i<address.length();i++)
        {
            singleChar = address.charAt(i);
            if ( Character.isDigit(singleChar) == false ) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads through read, then drops every four-byte group that starts with a byte matching mask
     * 0x93 = 0x10 followed by three bytes with bits 7 and 4 clear, copying the rest to destination
     * at offset. Returns how many bytes were kept. Example: 10 00 00 00 16 05 drops the first four
     * and returns 2, with 16 05 in destination.
     */
    private int readFiltered (byte[] destination, int offset, int count) throws StarDiscoveryException {
        byte[] source = new byte[count];
        int nBytesRead = read(source, offset, count);
        int srcOffset = 0, dstOffset = 0;

        // discard nACK
        for(srcOffset = 0, dstOffset = 0; srcOffset < nBytesRead; ) {
            // The length test comes first, so the three look-ahead reads stay inside the bytes
            // read; a match starting in the last three bytes is copied as data.
            if (((nBytesRead - srcOffset >= 4)) &&
                    ((source[srcOffset] & 0b10010011) == 0b00010000) &&
                    ((source[srcOffset + 1] & 0b10010000) == 0b00000000) &&
                    ((source[srcOffset + 2] & 0b10010000) == 0b00000000) &&
                    ((source[srcOffset + 3] & 0b10010000) == 0b00000000)
                ) {
                // All four bytes are skipped at once, so the filter never starts a new check
                // inside a dropped group.
                srcOffset += 4;
            } else {
                destination[offset + dstOffset] = source[srcOffset];
                srcOffset++;
                dstOffset++;
            }
        }
        // A negative read result skips the loop and yields 0, which the callers' wait loops treat
        // as "no data yet".
        return dstOffset;
    }

    /**
     * Turns a device path into a "bus-device" key with leading zeros removed, for example
     * "/dev/bus/usb/001/007" gives "1-7". Any other path gives null.
     */
    private static String busDeviceKey(String usbDeviceName) {

        if (!usbDeviceName.startsWith("/dev/bus/usb/"))
            return null;

        // 13 is the length of "/dev/bus/usb/", so what is left is "bus/device".
        String busAndDevice = usbDeviceName.substring(13);
        String[] split = busAndDevice.split("/");
        // replaceFirst with "^0+" strips only leading zeros, so "010" becomes "10".
        String busId = split[0].replaceFirst("^0+", "");
        String devId = split[1].replaceFirst("^0+", "");
        return (busId != null && devId != null ? busId + "-" + devId : null);
    }

    /**
     * Returns the whole file's text with surrounding whitespace trimmed, or "" when the path is
     * missing, is a directory, or reading fails; callers can therefore test the result without a
     * null check.
     */
    private static String readFileTrimmed(String filePath) {
        File file = new File(filePath);
        // sysfs entries lack some attribute files (for example on interface entries), and those
        // come back as "" here.
        if (!file.exists()) {
            return "";
        }
        if (file.isDirectory()) {
            return "";
        }
        String content = null;
        StringBuffer contentBuffer = new StringBuffer(1000);

        try {
            // Reads in 1024-character chunks until read returns -1.
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            char[] chunk = new char[1024];
            while (true) {
                int count = reader.read(chunk);
                if (count == -1) {
                    break;
                }
                contentBuffer.append(String.valueOf(chunk, 0, count));
                chunk = new char[1024];
            }
            reader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        content = contentBuffer.toString();
        if (content == null) {
            content = "";
        }
        return content.trim();
    }


    /**
     * Opens and claims the device named by printerAddress unless one is already open. Steps: pick
     * the interface type from the prefix, refuse duplicated serials, split the address into an
     * index or a serial/bus key, choose the emulation, find the device, find endpoints on
     * interface 0, wait for permission, open and claim. Where device is reset to null before
     * throwing, the next call retries from the start.
     */
    private void connect() throws StarDiscoveryException {
        // The early return makes the connect at the top of write, read and getStatus cheap once
        // the device is open.
        if ( device != null )
            return;
        int numberSV;
        int number;

        number = 0;

        // first characters tells us the preferred interface
        if ( printerAddress.toUpperCase().startsWith("USB:") )
            interfaceType = InterfaceType.EITHER;
        else
        if ( printerAddress.toUpperCase().startsWith("USBVEN:") ) {
            interfaceType = InterfaceType.VENDOR;
        }
        else
        if ( printerAddress.toUpperCase().startsWith("") ) {
            interfaceType = InterfaceType.PRINTER;
        }

        // Stays "" when the address gives an index, and findDeviceBySerial is then not called.
        String serialNumber = "";
        String secondPart = "";

        // Checked on every connect that gets past the early return, so plugging in a second device
        // with the same serial makes reconnects fail.
        if ( hasDuplicateSerial(appContext) == true )
        {
            throw new StarDiscoveryException( "USB serial number is duplicated." );
        }

        // Example: "USB:SN:1234" gives numberSV 4 and secondPart "SN:1234"; without any colon,
        // indexOf returns -1, numberSV is 0 and the whole address is used.
        numberSV = printerAddress.indexOf(":")+1;
        // An address that ends at its colon, such as "USB:", falls to the else branch and selects
        // device 1.
        if (printerAddress.length() > numberSV) {
            secondPart = printerAddress.substring(numberSV);

            try {
                // "3" gives index 3 and a search by index; "SN:1234" or "1-5" gives 0 and a search
                // by serial. "0" also gives 0 and is searched as the serial "0".
                if (isNumeric(secondPart) == true)
                    number = Integer.parseInt(secondPart);
                else
                    number = 0;

                if (number == 0)
                    serialNumber = secondPart;
            } catch (NumberFormatException e) {
                // Reached when an all-digit text overflows int, for example "99999999999", so the
                // first device is used.
                number = 1;
            }
        } else
            number = 1;


        // Locale.US keeps the case change independent of the device's locale.
        if ( printerModel.toUpperCase(Locale.US).contains("ESCPOS") ) {
            emulation = "ESCPOS";
        }
        else {
            emulation = "StarLine";
        }

        usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        HashMap<String,UsbDevice> deviceList = usbManager.getDeviceList();


        // Only an empty USB device list throws here; a list with no matching device throws after
        // the search.
        if (deviceList.isEmpty()) {
            throw new StarDiscoveryException("Cannot find printer");
        }

        int    n;
        // deviceNames fixes one order of the keys, which findDeviceByIndex counts through.
        String[]    deviceNames = new String[deviceList.entrySet().size()];
        deviceList.keySet().toArray(deviceNames);


        // Index addresses are searched without asking for permission; serial addresses ask for
        // permission for each candidate during the search.
        if ( number > 0 )
            device = findDeviceByIndex(number,deviceNames,deviceList);
        else
            device = findDeviceBySerial(serialNumber,deviceNames,deviceList);

        // A device found by serial already has at least one interface; this check matters only for
        // the index path.
        if (device == null) {
            throw new StarDiscoveryException("Cannot find star micronics printer");
        }

        if (device.getInterfaceCount() == 0) {
            throw new StarDiscoveryException("Cannot find printer");
        }

        // Reset first, so a non-legacy device clears the flag left by an earlier connect.
        legacyProduct = false;
        for(n = 0;n < legacyProductIds.length;n++) {
            if ( legacyProductIds[n] == device.getProductId() ) {
                legacyProduct = true;
            }
        }

        // Only interface 0 is used; if it has several endpoints in one direction, the last one
        // wins.
        usbInterface = device.getInterface(0);
        int nEndpointCount = usbInterface.getEndpointCount();

        // Directions are compared with UsbConstants, so control and interrupt endpoints are kept
        // as well if they come last.
        for (int i = 0; i < nEndpointCount; i++) {
            UsbEndpoint epoint = usbInterface.getEndpoint(i);
            if (epoint.getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = epoint;
            } else if (epoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                outEndpoint = epoint;
            }
        }

        // Both endpoints are needed: write uses outEndpoint and read uses inEndpoint.
        if (inEndpoint == null || outEndpoint == null) {
            device = null;
            throw new StarDiscoveryException("Missing usb endpiont");
        }

        // The return value is not used; the hasPermission test below decides instead.
        ensurePermission(device);

        // Checked before openDevice, since opening needs permission.
        if ( usbManager.hasPermission(device) == false ) {
            device = null;
            throw new StarDiscoveryException( "Permission denied" );
        }

        // openDevice returns null on failure, which is caught just below.
        connection = usbManager.openDevice(device);

        if (connection == null) {
            device = null;
            throw new StarDiscoveryException("unable to connect to printer");
        }


        // A printer-class device is claimed with force true, which detaches a kernel driver; a
        // vendor-class device is claimed without force.
        if ( vendorMode ) {
            if (!connection.claimInterface(usbInterface, false)) {
                throw new StarDiscoveryException("unable to claim interface");
            }
        }
        else {
            if (!connection.claimInterface(usbInterface, true)) {
                throw new StarDiscoveryException("unable to claim interface");
            }
        }
    }

    /**
     * Lists the entries of /sys/bus/usb/devices and returns those whose idVendor file contains
     * "0519", keyed by entry name, with busnum, serial, idProduct, idVendor, product and the entry
     * path. Missing attribute files give "" through readFileTrimmed, so entries without idVendor
     * are left out.
     */
    private static HashMap<String,HashMap<String,String>> scanUsbSysDevices ()
    {
        String devicePath;

        HashMap<String,String>  devData;
        HashMap<String,HashMap<String,String>>  deviceMap = new HashMap<String,HashMap<String,String>>();

        deviceMap.clear();

        // A new map is built on each call, so results reflect the devices present at that moment.
        File deviceDir = new File("/sys/bus/usb/devices/");
        File[] files = deviceDir.listFiles();


        for (File file : files) {
            devData = new HashMap<String,String>();

            if ( ".".equals(file.getName())==true || "..".equals(file.getName())==true )
                continue;

            devicePath = file.getAbsolutePath() + File.separator;

            // All attributes are read before the vendor test, so every entry costs several file
            // reads.
            String busNumber = readFileTrimmed(devicePath + "busnum"); // bus

            String entryValue = readFileTrimmed(devicePath + "");

            String productId = readFileTrimmed(devicePath + "idProduct");
            String product = readFileTrimmed(devicePath + "product");
            String serial = readFileTrimmed(devicePath + "serial");
            String vendorId = readFileTrimmed(devicePath + "idVendor");

            // The test is a substring match on the text of the idVendor file.
            if (vendorId.contains("0519")) {
                String self = file.getName();

                devData.put("busnum",busNumber);
                devData.put("",entryValue);
                devData.put("serial",serial);
                devData.put("idProduct",productId);
                devData.put("idVendor",vendorId);
                devData.put("product",product);
                devData.put("parentPath",devicePath);
                devData.put("",self);

                // Keyed by directory name, which findDeviceBySerial can also take directly from an
                // address.
                deviceMap.put(self, devData);
            }
        }

        return deviceMap;
    }



    /**
     * Releases the interface and closes the connection; clearing device makes the next write, read
     * or getStatus call reopen the printer through connect.
     */
    @Override
    protected void disconnect() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        // The endpoints are left set but are reassigned when connect runs again.
        device = null;
        usbInterface = null;
        connection = null;

    }

    /**
     * Changes only the wait limit of waitForPrintDone; transfers keep timeoutMs.
     */
    @Override
    public void setPrintTimeout( int timeout ){
        readTimeoutMs = timeout;
    }

    /**
     * Sends size bytes from data starting at offset over the bulk OUT endpoint, retrying with
     * whatever the last transfer left unsent. A transfer of 0 bytes ends the loop without an
     * error, so the caller is not told about unsent data; a negative result throws.
     */
    @Override
    public void write(byte[] data, int offset, int size) throws StarDiscoveryException {
        // Reopens the device if disconnect was called since the last I/O.
        connect();

        // Copies the slice so that each transfer can start at index 0 of its own buffer.
        byte[] inputdata = new byte[size];
        for (int i = 0; i < size; i++) {
            inputdata[i] = data[i+offset];
        }

        int ret = 0;
        int remainsize = inputdata.length;
        // Example: size 100 and a first transfer of 64 leave ret 64 and remainsize 36, and the
        // next buffer holds data[offset + 64] to data[offset + 99]. A size of 0 never enters the
        // loop.
        while (remainsize > 0) {
            int transferred = connection.bulkTransfer(outEndpoint, inputdata, inputdata.length, timeoutMs);
            // Checked before the negative case, so a stalled transfer returns quietly.
            if (transferred == 0) {
                break;
            }
            if (transferred < 0) {
                throw new StarDiscoveryException( "unable to claim write" );
            }
            ret += transferred;
            remainsize -= transferred;
            // Holds exactly the unsent bytes, so the next transfer length is the remaining count.
            inputdata = new byte[size - ret];
            for (int i = 0; i < inputdata.length; i++) {
                inputdata[i] = data[i + offset + ret];
            }
        }
    }


    /**
     * Reads from the bulk IN endpoint with timeoutMs and returns the byte count. The size argument
     * is used only in the vendor control request; the bulk read fills data from offset to the end
     * of the array.
     */
    public int read(byte[] data, int offset, int size) throws StarDiscoveryException {
       	connect();
        byte[]  recvBuffer;
        int received = 0;
        byte[] status = new byte[2];

        // In vendor mode, request 0x03 reads two bytes first; if both are zero, 0 is returned
        // without a bulk read, which callers treat as "nothing yet".
        if (vendorMode)
        {
            int requestType = UsbConstants.USB_DIR_IN | UsbConstants.USB_TYPE_VENDOR;
            // size is sent as the request value; the returned count is replaced by the bulk read
            // below.
            received = connection.controlTransfer(requestType, 0x03, size, 0, status, status.length, timeoutMs);
            if ((status[0] == 0) && (status[1] == 0))
                return 0;
        }

        // With offset 0, a negative transfer result becomes 0.
        if (offset == 0) {
            received = connection.bulkTransfer(inEndpoint, data, data.length, timeoutMs);
            if (received < 0) {
                received = 0;
            }
        } else {
            // A temporary buffer is used because bulkTransfer here writes from index 0; a negative
            // result skips the copy and is returned unchanged.
            recvBuffer = new byte[data.length - offset];
            received = connection.bulkTransfer(inEndpoint, recvBuffer, recvBuffer.length, timeoutMs);
            for (int i = 0; i < received; i++) {
                data[offset + i] = recvBuffer[i];
            }
        }

        return received;
    }


    /**
     * Checks status, sends setup commands, then polls until the printer shows it is ready, with a
     * limit of timeoutMs raised to at least 10 s. StarLine polls getStatus every 500 ms until
     * jobState is 0x01. ESCPOS sends a request, waits for a filtered reply, treats an
     * eight-byte-or-longer reply whose status byte is 0 as the acknowledgement, and ends once it
     * is read and a status byte is found. Timeouts become StarDiscoveryException.
     */
    @Override
    public PrinterStatus waitForReady() throws StarDiscoveryException{
        long start;
        PrinterStatus status;
        int     recvCount;
        byte[] buffer;

        try{
            // Fails early for an offline printer and, under StarLine, for one whose
            // checkedBlockAvailable flag is false.
            status = getStatus();

            if (status.offline)
                throw new StarDiscoveryException("Printer is offline");
            else if (( "StarLine" == emulation ) && (status.checkedBlockAvailable == false))
                throw new StarDiscoveryException("Checked block is not available for this printer");

            byte[] cmd = null;
            if( "StarLine" == emulation ){
                cmd = new byte[]{ };
            }else{
                cmd = new byte[]{ };
            }
            write(cmd,0,cmd.length);

            if ( "StarLine" == emulation ){
                cmd = new byte[]{ };
            }else if ( "ESCPOS" == emulation ){
                cmd = new byte[]{ };
            }
            write(cmd,0,cmd.length);

            // Example: timeoutMs 3000 gives 10000, timeoutMs 15000 stays 15000.
            int ioMillis;

            ioMillis = this.timeoutMs;
            if ( ioMillis <= 10000)
                ioMillis = 10000;
            else
                ioMillis = this.timeoutMs;

            // One clock covers the whole wait, including every read loop below.
            start = System.currentTimeMillis();

            if ( "StarLine" == emulation ){
                cmd = new byte[]{ };
                write(cmd,0,cmd.length);

                while (true) {
                    status = getStatus();
                    if (status.offline) throw new StarDiscoveryException("Printer is offline");

                    // jobState comes from the status parsed in getStatus.
                    if (status.jobState == 0x01)
                        break;

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Checked after the sleep, so the last wait can overrun ioMillis by up to 500
                    // ms plus one getStatus.
                    if (System.currentTimeMillis() - start > ioMillis) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                }
            }
            else {
                cmd = new byte[]{ };
                write(cmd,0,cmd.length);


                // Set once the acknowledgement reply has been seen, so that a later short status
                // reply ends the loop.
                boolean  nAckRead = false;

                while(true)
                {
                    buffer = new byte[64];
                    recvCount = 0;

                    cmd = new byte[]{ };

                    write(cmd,0,cmd.length);

                    // readFiltered drops four-byte groups by the mask test, so only other bytes
                    // end this wait; it polls every 10 ms.
                    while ( recvCount == 0 )
                    {
                        recvCount = readFiltered(buffer,0,buffer.length);
                        if (System.currentTimeMillis() - start > ioMillis) {
                            throw new TimeoutException("There was no response of the printer within the timeout period.");
                        }

                        try {
                            Thread.sleep(10);
                        }
                        catch (Exception e) {
                        }
                    }

                    // An eight-byte reply whose byte after the 1B 1D 03 prefix is 0 counts as the
                    // acknowledgement. With nine or more bytes, the loop ends only if
                    // findLastStatus also finds a status byte outside that response.
                    if ( recvCount >= 8 && parseStatusByte(buffer) == 0 )
                    {
                        if ( recvCount >= 9 ) {
                            if (findLastStatus(buffer) != 0) {
                                break;
                            }
                        }
                        else {
                            // read ACK
                            recvCount = 0;
                            // Exactly eight bytes means the status byte has not yet arrived, so
                            // another reply is read into a new buffer for the check below.
                            while ( recvCount == 0 )
                            {
                                buffer = new byte[64];
                                recvCount = readFiltered(buffer,0,buffer.length);
                                if (System.currentTimeMillis() - start > ioMillis) {
                                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                                }

                                try {
                                    Thread.sleep(10);
                                } catch (Exception e) {

                                }
                            }
                        }
                        nAckRead = true;
                    }
                    // Uses the latest buffer, which may be the second reply just read for the
                    // acknowledgement.
                    if ((recvCount >= 1) && (recvCount< 8)) {
                        byte    statusData = findLastStatus(buffer);
                        // Bit 0x08 of the last status byte is taken as offline and ends the wait
                        // with an error.
                        if ( statusData != 0 && (statusData & 0x08) == 0x08 )
                            throw new StarDiscoveryException( "Printer is offline" );

                        if ( nAckRead ) {
                            break;
                        }
                    }
                    if (System.currentTimeMillis() - start > ioMillis) {
                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                    }
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                }


                // Only the ESCPOS path refreshes status; the StarLine path returns the status that
                // ended its polling loop.
                status = getStatus();
            }


            if( "StarLine" == emulation ){
                cmd = new byte[]{  };
            }else{
                cmd = new byte[]{  };
            }
            // Written on both paths after the wait succeeds; a timeout skips it.
            write(cmd,0,cmd.length);
        }catch( TimeoutException e ){
            throw new StarDiscoveryException( e.getMessage() );
        }

        return status;
    }

    /**
     * Waits until the printer reports the job finished, polling with a limit of readTimeoutMs
     * raised to at least 10 s. StarLine returns the status once it is offline or jobState is 0x02.
     * The other path uses the same request and reply loop as waitForReady, but accepts a positive
     * status byte and stops without error on bit 0x08.
     */
    @Override
    public PrinterStatus waitForPrintDone() throws StarDiscoveryException {
            long start;
            PrinterStatus status;
            int recvCount;

            byte[] buffer;

            // Both catches rethrow as StarDiscoveryException; any such exception from inside,
            // including those from getStatus, comes out only as "can not write to printer".
            try {
                byte[] cmd = null;
                if ("StarLine" == emulation) {
                    cmd = new byte[]{};
                } else if ("ESCPOS" == emulation) {
                    cmd = new byte[]{};
                }

                write(cmd, 0, cmd.length);

                cmd = new byte[]{};
                write(cmd, 0, cmd.length);

                int ioMillis;
                // Uses the print timeout from setPrintTimeout; example: 5000 gives 10000.
                ioMillis = this.readTimeoutMs;
                if (ioMillis <= 10000) {
                    ioMillis = 10000;
                } else {
                    ioMillis = this.readTimeoutMs;
                }

                // One clock for the whole wait.
                start = System.currentTimeMillis();

                if ( "StarLine" == emulation ){

                    // Its result is discarded; only statuses read inside the loop are checked.
                    getStatus();

                    do {
                        status = getStatus();

                        if (status.offline)
                            return status;

                        // Returned without error, as is an offline status, so callers must check
                        // the flags themselves.
                        if (status.jobState == 0x02)
                            return status;

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (System.currentTimeMillis() - start <= ioMillis);

                    // Reached only after the do-while runs past ioMillis without either exit.
                    throw new TimeoutException("There was no response of the printer within the timeout period.");
                }
                else {
                    // Same acknowledgement tracking as waitForReady.
                    boolean  nAckRead = false;

                    while(true)
                    {
                        buffer = new byte[64];
                        recvCount = 0;

                        cmd = new byte[]{ };

                        write(cmd,0,cmd.length);

                        while ( recvCount == 0 )
                        {
                            recvCount = readFiltered(buffer,0,buffer.length);
                            if (System.currentTimeMillis() - start > ioMillis) {
                                throw new TimeoutException("There was no response of the printer within the timeout period.");
                            }

                            try {
                                Thread.sleep(10);
                            }
                            catch (Exception e) {
                            }
                        }

                        // Needs a positive byte after the prefix, whereas waitForReady needs zero;
                        // a prefix not found gives -1 and fails this test.
                        if ( recvCount >= 8 && parseStatusByte(buffer) > 0 )
                        {
                            if ( recvCount >= 9 ) {
                                if (findLastStatus(buffer) != 0) {
                                    break;
                                }
                            }
                            else {
                                // read ACK
                                recvCount = 0;
                                while ( recvCount == 0 )
                                {
                                    buffer = new byte[64];
                                    recvCount = readFiltered(buffer,0,buffer.length);

                                    try {
                                        Thread.sleep(10);
                                    } catch (Exception e) {

                                    }

                                    if (System.currentTimeMillis() - start > ioMillis) {
                                        throw new TimeoutException("There was no response of the printer within the timeout period.");
                                    }
                                }
                            }
                            nAckRead = true;
                        }
                        // A short reply carries the printer's status; a status with bit 0x08 or an
                        // acknowledgement already read ends the wait.
                        if ((recvCount >= 1) && (recvCount< 8)) {
                            byte    statusData = findLastStatus(buffer);
                            // Unlike waitForReady, bit 0x08 ends the loop instead of throwing, and
                            // the flags are reported through getStatus below.
                            if ( statusData != 0 && (statusData & 0x08) == 0x08 )
                                break;

                            if ( nAckRead ) {
                                break;
                            }
                        }
                        if (System.currentTimeMillis() - start > ioMillis) {
                            throw new TimeoutException("There was no response of the printer within the timeout period.");
                        }
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                        }
                    }
                    // The fresh status is returned so that callers can see offline and other
                    // flags.
                    status = getStatus();
                }
            } catch (TimeoutException e) {
                throw new StarDiscoveryException(e.getMessage());
            } catch (StarDiscoveryException e) {
                throw new StarDiscoveryException("can not write to printer");
            }

            return status;
    }



    /**
     * Reads and parses printer status into a new PrinterStatus. StarLine first drains pending
     * input, then parses a reply of seven or more bytes; if none, it sends a request and accepts
     * the second such reply. ESCPOS sends three requests in turn, waits for a reply starting with
     * a status byte for each, and combines the three parsed results.
     */
    @Override
    public PrinterStatus getStatus() throws StarDiscoveryException {
        connect();
        PrinterStatus status = new PrinterStatus();

        // The emulation is set by connect, which runs on the line above.
        if ( "StarLine" == emulation ) {
            // Bytes read here are discarded so that older replies do not get parsed as the current
            // status.
            byte[] flush = new byte[100];
            read(flush, 0, flush.length);

            // A reply of seven or more bytes already waiting is parsed straight away.
            status.rawLength = read(status.raw, 0, status.raw.length);
            if( status.rawLength >= 7 ){
                StatusParser.parseStatusFlags(status);
            }else{
                // Sent only when no full status was waiting.
                byte[] cmd = new byte[]{ };
				write(cmd,0,cmd.length);

                long start = System.currentTimeMillis(); // start our timeout clock
                // The first reply of seven or more bytes is skipped and the second is parsed, so
                // an older status still in the pipe is not used.
                boolean flush_status = true;
                while( true )
                {
                    status.rawLength = read(status.raw,0,status.raw.length);
                    if( status.rawLength >= 7 )
                    {
                        // No sleep in this loop; each read still waits up to timeoutMs on the bulk
                        // endpoint.
                        if( flush_status ){
                            flush_status = false;
                        }else{
                            break;
                        }
                    }
                    // Fixed 3-second limit, separate from timeoutMs.
                    if( 3000L < ( System.currentTimeMillis() - start )){
                        throw new StarDiscoveryException( "unable to read status" );
                    }
                }
                StatusParser.parseStatusFlags(status);
            }
        }
        else
        if ( "ESCPOS" == emulation ) {
            // One clock is shared by all three rounds. Example: if the first reply takes 2.5 s,
            // the other two have 0.5 s between them.
            long start = System.currentTimeMillis(); // start our timeout clock

            byte[] cmd = new byte[]{ };

            write(cmd,0,cmd.length);

            cmd = new byte[]{ };
            write(cmd,0,cmd.length);

            // A reply counts only if its first byte passes the status mask (0x93 = 0x12); others
            // are read again every 10 ms.
            while( true )
            {
                status.rawLength = readFiltered(status.raw,0,status.raw.length);
                if( status.rawLength >= 1 && ((status.raw[0] & 0b10010011) == 0b00010010) )
                    break;

                if( 3000L < ( System.currentTimeMillis() - start )){
                    throw new StarDiscoveryException( "There was no response of the printer within the timeout period." );
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e){
                }
            }
            // The drawer and offline flags of this first reply are saved, because later parses
            // write into the same status object.
            StatusParser.applyNamedStatus(status,"Online/CashDrawer");
            boolean onlineStatus2 = status.drawerOpen;
            boolean offlineStatus2 = status.offline;

            // raw is overwritten by each round, so after the third round it holds only the last
            // reply.
            cmd = new byte[]{ };
            write(cmd,0,cmd.length);
            while( true )
            {
                status.rawLength = readFiltered(status.raw,0,status.raw.length);
                if( status.rawLength >= 1 && ((status.raw[0] & 0b10010011) == 0b00010010) )
                    break;

                if( 3000L < ( System.currentTimeMillis() - start )){
                    throw new StarDiscoveryException( "There was no response of the printer within the timeout period." );
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e){
                }

            }
            // Saved for the same reason as the first round: the next parse overwrites these flags.
            StatusParser.applyNamedStatus(status,"CoverOpen");
            boolean coverOpen = status.coverOpen;
            boolean offlineStatus0 = status.offline;

            cmd = new byte[]{ };
            write(cmd,0,cmd.length);
            while( true )
            {
                status.rawLength = readFiltered(status.raw,0,status.raw.length);
                if( status.rawLength >= 1 && ((status.raw[0] & 0b10010011) == 0b00010010) )
                    break;

                if( 3000L < ( System.currentTimeMillis() - start )){

                    throw new StarDiscoveryException( "There was no response of the printer within the timeout period." );
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e){
                }

            }

            // The offline flag set by this parse is kept as mechError.
            StatusParser.applyNamedStatus(status,"PaperEmpty");
            boolean mechError = status.offline;

            // The result combines all three rounds: drawer from the first, cover from the second,
            // and offline if any round reported it.
            status.drawerOpen = onlineStatus2;
            status.coverOpen = coverOpen;
            status.offline = offlineStatus0 || offlineStatus2 || mechError;
        }

        return status;
    }


}
