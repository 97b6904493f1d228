/*
 * Receives each printer that Epson discovery reports on the invisible discovery screen. It hands
 * the printer to a DiscoveryStopRunnable on a new thread, which saves it and closes the screen.
 */
package es.valrarex.printerplus.fragments;

import android.content.SharedPreferences;

import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.DiscoveryListener;

class DiscoveryFoundListener implements DiscoveryListener {
    final DiscoveryActivity_EPSON_invi activity;
    final SharedPreferences prefs;

    DiscoveryFoundListener(DiscoveryActivity_EPSON_invi discoveryActivity_EPSON_invi,
            SharedPreferences sharedPreferences) {
        activity = discoveryActivity_EPSON_invi;
        prefs = sharedPreferences;
    }

    /**
     * Each found device gets its own thread, so when several are found, the last thread to save
     * decides PRINTER_ADDRESS.
     */
    public void onDiscovery(final DeviceInfo deviceInfo) {

        Runnable myRunnable = new DiscoveryStopRunnable(this,
                deviceInfo);
        Thread myThread = new Thread(myRunnable);
        myThread.start();
    }
}
