/*
 * Legacy LE scan callback for BluetoothFinderLE: adds each reported device that has a non-empty
 * name and address to the finder's list, then refreshes its adapter.
 */
package es.valrarex.printerplus.dialogs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {

	final BluetoothFinderLE finder;
	
	LeScanCallbackImpl(BluetoothFinderLE finder) {
		this.finder = finder;
	}
	
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if(device != null && device.getName() != null && !device.getName().isEmpty() && device.getAddress() != null && !device.getAddress().isEmpty()) {
        	finder.devices.add(device);
        	finder.deviceAdapter.notifyDataSetChanged();
		}
    }
	
}
