/*
 * Ends a BluetoothFinderLE scan by clearing its scanning flag and, on API 19 and later, stopping
 * the legacy LE scan registered with leScanCallback.
 */
package es.valrarex.printerplus.dialogs;

import android.os.Build;

class ScanStopTask implements Runnable {

    final BluetoothFinderLE finder;

    ScanStopTask(BluetoothFinderLE finder) {
        this.finder = finder;
    }

    public void run() {
        finder.scanning = false;

        if(Build.VERSION.SDK_INT >= 19) {
			finder.bluetoothAdapter.stopLeScan(finder.leScanCallback);
        }
    }

}
