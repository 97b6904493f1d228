/*
 * Forwards each printer found by Epson discovery to the discovery activity by running a
 * DeviceEntryTask for it on that activity's UI thread.
 */
package es.valrarex.printerplus.fragments;

import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.DiscoveryListener;

class EpsonDiscoveryListener implements DiscoveryListener {
    final DiscoveryActivity_EPSON owner;

    EpsonDiscoveryListener(DiscoveryActivity_EPSON discoveryActivity_EPSON) {
        owner = discoveryActivity_EPSON;
    }

    public void onDiscovery(final DeviceInfo deviceInfo) {
        owner.runOnUiThread(new DeviceEntryTask(this, deviceInfo));
    }
}
