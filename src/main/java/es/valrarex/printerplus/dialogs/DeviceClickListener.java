package es.valrarex.printerplus.dialogs;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item click handler for the finder's device list: it stops discovery and returns the chosen
 * device's name and address with result 0.
 */
class DeviceClickListener implements AdapterView.OnItemClickListener {
    final BluetoothFinder finder;

    DeviceClickListener(BluetoothFinder finder) {
        this.finder = finder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Discovery is stopped first, as it would otherwise keep running after the finder closes.
        finder.bluetoothAdapter.cancelDiscovery();
        BluetoothDevice device = finder.devices.get(position);
        // 0 is the value of RESULT_CANCELED, so the opener must read 0 as a device picked.
        finder.setResult(0, new Intent().putExtra("DEV_NAME", device.getName()).putExtra("DEV_ADDRESS", device.getAddress()));
        finder.finish();
    }
}
