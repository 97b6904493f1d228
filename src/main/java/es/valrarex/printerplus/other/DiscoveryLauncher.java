/*
 * Starts the Bluetooth device finder for a result from a fragment. On API 23 and above it first
 * checks that all four Bluetooth and location permissions are granted. If any is missing, it asks
 * for all four and returns without starting the finder.
 */
package es.valrarex.printerplus.other;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;

import es.valrarex.printerplus.dialogs.BluetoothFinder;

public class DiscoveryLauncher {

    public static void startBluetoothFinder(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), BluetoothFinder.class);
        fragment.startActivityForResult(intent, 521);
    }

    public static void requestBluetoothPermissions(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permStr = new String[]{
                    android.Manifest.permission.BLUETOOTH_ADMIN,
                    android.Manifest.permission.BLUETOOTH,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
            };

            boolean ready = true;
            // ready stays true only if each of the four is granted; once one check fails, && skips
            // the rest.
            for (String s : permStr)
                ready = ready && (ContextCompat.checkSelfPermission(fragment.getActivity(), s) == PackageManager.PERMISSION_GRANTED);

            if (!ready) {
                ActivityCompat.requestPermissions(fragment.getActivity(), permStr, 5);
                return;
            }
        }
        // Below API 23 the check is skipped and the finder starts directly.
        startBluetoothFinder(fragment);

    }

}
