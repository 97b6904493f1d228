/*
 * Saves a discovered device's target as PRINTER_ADDRESS, stops Epson discovery and closes the
 * discovery activity, all off the UI thread.
 */
package es.valrarex.printerplus.fragments;

import android.content.SharedPreferences;
import android.util.Log;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.Discovery;

class DiscoveryStopRunnable implements Runnable {
    final DiscoveryFoundListener owner;
    final DeviceInfo device;

    DiscoveryStopRunnable(DiscoveryFoundListener discoveryFoundListener, DeviceInfo deviceInfo) {
        owner = discoveryFoundListener;
        device = deviceInfo;
    }

    public void run() {
        // The address is saved before stopping, so it is kept even when Discovery.stop() throws;
        // apply() writes it in the background.
        SharedPreferences.Editor editor = owner.prefs.edit();
        editor.putString("PRINTER_ADDRESS", device.getTarget());
        editor.apply();

        try {
            Log.d("Exception", "starting stop good and received and finishing");
            Discovery.stop();
            owner.activity.finish();
        } catch (Epos2Exception e) {
            e.getErrorStatus();
            // The pick is saved, so the screen closes even when discovery was already stopped.
            owner.activity.finish();
            return;
        }

    }
}
