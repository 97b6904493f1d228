/*
 * Receives Bluetooth LE scan results for a BluetoothFinderLE. Each device not yet listed that has
 * a non-empty name and address is added to the finder's shared devices list, and the finder's
 * adapter is refreshed so the list view redraws. Batch results and scan failures are only logged
 * and then passed to the base class.
 */
package es.valrarex.printerplus.dialogs;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;

import es.valrarex.printerplus.log.AppLogger;

import java.util.List;

class BleScanCallback extends ScanCallback {

	final BluetoothFinderLE finder;

	BleScanCallback(BluetoothFinderLE finder) {
		super();
		this.finder = finder;
	}
	
	@Override
	public void onBatchScanResults(List<ScanResult> results) {
		AppLogger.log("ENTRA EN ONSCANRESULTS");
		super.onBatchScanResults(results);
	}
	
	@Override
	public void onScanFailed(int errorCode) {
		AppLogger.log("ENTRA EN SCANFAILS");
		super.onScanFailed(errorCode);
		
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onScanResult(int callbackType, ScanResult result) {
		AppLogger.log("ENTRA EN ONSCANRESULT: " + callbackType);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			if(result!=null && result.getDevice() != null) {

				// The contains check keeps repeated results for the same device to one row, and
				// devices without a name or address are never listed.
				if (!finder.devices.contains(result.getDevice()) && result.getDevice().getName() != null && !result.getDevice().getName().isEmpty() && result.getDevice().getAddress() != null && !result.getDevice().getAddress().isEmpty()) {

					finder.devices.add(result.getDevice());
					finder.deviceAdapter.notifyDataSetChanged();
				}

			}
		}

		super.onScanResult(callbackType, result);

	}
	
}
