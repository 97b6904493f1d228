/*
 * Finds an attached USB device by vendor and product id, asks the user for access to it, and
 * writes raw bytes to it. The first write opens the device and claims the interface that holds a
 * bulk OUT endpoint. Later writes reuse that connection and endpoint until close clears them. A
 * permission request registers a UsbPermissionReceiver built with this object just before the
 * system is asked.
 */
package es.valrarex.printerplus.connection;

import android.app.PendingIntent;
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
import android.os.Handler;

/**
 * USB link to a printer: bytes go to the device's first bulk OUT endpoint. The answer to a
 * permission request arrives at UsbPermissionReceiver, which tells the handler.
 */
public class UsbConnection {
    /**
     * The receiver's filter and the pending intent both use this action, so they must stay equal
     * or the answer is never delivered.
     */
    static final String ACTION_USB_PERMISSION = "es.valrarex.usbconn.USB";

    final Context context;
    final Handler handler;
    private final UsbManager manager;
    /**
     * Null means not open; write opens it on demand and close sets it back to null.
     */
    UsbDeviceConnection connection;
    private UsbEndpoint endpoint;

    public UsbConnection(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Returns the first attached device whose vendor and product id both match, or null when none
     * does.
     */
    public UsbDevice findDevice(int vendorId, int productId) {
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getVendorId() == vendorId && device.getProductId() == productId) return device;
        }
        return null;
    }

    public boolean hasPermission(UsbDevice device) {
        return manager.hasPermission(device);
    }

    public void requestPermission(UsbDevice device) {
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // From API 33 the export flag can be passed; not exported keeps the receiver to broadcasts
        // from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(new UsbPermissionReceiver(this), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new UsbPermissionReceiver(this), filter);
        }
        // setPackage makes the broadcast go only to this app; FLAG_MUTABLE lets the system add the
        // device and the granted answer to the intent.
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
    }

    public void write(byte[] data, UsbDevice device) {
        // A failed open throws IllegalStateException, so nothing is sent.
        if (connection == null) open(device);
        // bulkTransfer returns the number of bytes sent, or a negative value on failure or after
        // the 5000 ms timeout; the connection stays open after a failure.
        if (connection.bulkTransfer(endpoint, data, data.length, 5000) < 0) {
            throw new IllegalStateException("USB write failed");
        }
    }

    /** Opens the device and claims the interface of its first bulk OUT endpoint. */
    private void open(UsbDevice device) {
        // Interfaces and endpoints are searched in order, so the first bulk OUT endpoint found
        // wins.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint candidate = usbInterface.getEndpoint(j);
                if (candidate.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && candidate.getDirection() == UsbConstants.USB_DIR_OUT) {
                    connection = manager.openDevice(device);
                    // break only leaves the endpoint loop, so the search goes on with the next
                    // interface. Passing true to claimInterface forces the claim if a kernel
                    // driver holds the interface.
                    if (connection == null || !connection.claimInterface(usbInterface, true)) break;
                    endpoint = candidate;
                    return;
                }
            }
        }
        // Closing here leaves connection null, so the next write tries the whole search again.
        close();
        throw new IllegalStateException("No USB printer to write to");
    }

    public void close() {
        if (connection != null) connection.close();
        connection = null;
    }
}
