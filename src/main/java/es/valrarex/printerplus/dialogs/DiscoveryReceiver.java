/*
 * Keeps BluetoothFinder's list and wait indicator in step with discovery broadcasts. It writes the
 * finder's devices list, deviceAdapter, discovering flag and waitLayout directly.
 */
package es.valrarex.printerplus.dialogs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Follows the finder's classic discovery: a found device with a name and an address is listed
 * once, and the wait indicator shows while discovery runs.
 */
class DiscoveryReceiver extends BroadcastReceiver {
    final BluetoothFinder finder;

    DiscoveryReceiver(BluetoothFinder finder) {
        this.finder = finder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // ACTION_FOUND can repeat for one device. contains works here because BluetoothDevice
        // equality is by address.
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Devices with no name are skipped, so nameless ones never appear in the list.
            if (device != null && device.getName() != null && device.getAddress() != null && !finder.devices.contains(device)) {
                finder.devices.add(device);
                finder.deviceAdapter.notifyDataSetChanged();
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            // discovering mirrors the adapter's state between the start and finish broadcasts.
            finder.discovering = true;
            finder.waitLayout.setVisibility(View.VISIBLE);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            finder.discovering = false;
            finder.waitLayout.setVisibility(View.GONE);
        }
    }
}
