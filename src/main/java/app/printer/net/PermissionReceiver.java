package app.printer.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

/**
 * Takes the answer to a USB permission request for a UsbPrinter, then stops listening.
 */
class PermissionReceiver extends BroadcastReceiver {
    final UsbPrinter printer;

    PermissionReceiver(UsbPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistered first, so this receiver handles only one answer.
        context.unregisterReceiver(this);
        // A missing extra counts as refused.
        printer.permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
        // Cleared last, after the answer has been stored.
        printer.permissionPending = false;
    }
}
