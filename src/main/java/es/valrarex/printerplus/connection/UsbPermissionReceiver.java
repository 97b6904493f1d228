/*
 * Handles the reply to a USB permission request for a UsbConnection. When permission is granted
 * and a device came with the reply, it sends message 0 to the connection's handler.
 */
package es.valrarex.printerplus.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Message;

/*Clase para Recibir los permisos para Conectar con la impresora
 * */
class UsbPermissionReceiver extends BroadcastReceiver {
    final UsbConnection usbConnection;

    UsbPermissionReceiver(UsbConnection aUsbConnection) {
        this.usbConnection = aUsbConnection;
    }

    /**
     * comprobamos que se den los permisos para conectar con la impresora
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregisters before looking at the intent, so only one broadcast is handled per
        // registration, even a denial. A new request has to register a new receiver.
        this.usbConnection.context.unregisterReceiver(this);
        if (intent.getAction().equals(UsbConnection.ACTION_USB_PERMISSION)) {
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Nothing is sent if permission was denied, no device came with the intent, or the
                // connection has no handler.
                if (dev != null && this.usbConnection.handler != null) {
                    Message msg = this.usbConnection.handler.obtainMessage(0);
                    this.usbConnection.handler.sendMessage(msg);
                }
            }
        }
    }
}
