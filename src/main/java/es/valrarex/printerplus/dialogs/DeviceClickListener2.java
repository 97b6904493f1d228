/*
 * Handles a tap on a row of the BluetoothFinderLE device list. It stops scanning and, on API 19
 * and later, requests bonding and logs the result. It then finishes the finder with result code 0
 * and an Intent carrying DEV_NAME and DEV_ADDRESS. The tap position indexes finder.devices
 * directly, so the adapter must show that same list in the same order.
 */
package es.valrarex.printerplus.dialogs;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import es.valrarex.printerplus.log.AppLogger;

import java.io.IOException;
import java.util.UUID;

class DeviceClickListener2 implements AdapterView.OnItemClickListener {

		
		final BluetoothFinderLE finder;
		
		DeviceClickListener2(BluetoothFinderLE finder) {
			this.finder = finder;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			finder.setScanning(false);
			
			BluetoothDevice device = finder.devices.get(position);
			
			try {
				device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));					
			} catch (IOException e) {
				e.printStackTrace();
			}
						
			Intent i = new Intent();
			
			if(Build.VERSION.SDK_INT >= 19) {
				
				AppLogger.log("BONDED: " + device.createBond());
				
				Bundle b = new Bundle();
				// On API 19 and later, a device missing its name or address returns here without
				// finishing, so the finder stays open with scanning stopped.
				if(device.getName() != null && device.getAddress() != null) {
					b.putString("DEV_NAME", device.getName());
					b.putString("DEV_ADDRESS", device.getAddress());
					i.putExtras(b);
				} else {
					return;
				}
			} else {
				// Below API 19 the Intent is always returned, with empty extras when the device,
				// its name or its address is null.
				Bundle b = new Bundle();
				if(device != null && device.getName() != null && device.getAddress() != null) {
					b.putString("DEV_NAME", device.getName());
					b.putString("DEV_ADDRESS", device.getAddress());
				}

				i.putExtras(b);
			}
			
			finder.setScanning(false);
			finder.setResult(0, i);
			finder.finish();
		}
		
	}
