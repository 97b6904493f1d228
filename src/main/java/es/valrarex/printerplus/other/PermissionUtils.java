/*
 * Checks the external storage read and write permissions on API levels above 21. If either is
 * missing, it asks for both with request code 1.
 */
package es.valrarex.printerplus.other;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static String[] STORAGE_PERMISSIONS = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static boolean checkStoragePermissions(Activity activity) {
        boolean hasPermissions = true;
        // At API 21 and below the method returns true without checking.
        if (Build.VERSION.SDK_INT > 21) {
            int writePermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);

            hasPermissions = writePermission == PackageManager.PERMISSION_GRANTED &&
                    readPermission == PackageManager.PERMISSION_GRANTED;

            // Returns false right after asking; the user's answer arrives later through the
            // activity's onRequestPermissionsResult.
            if(!hasPermissions) ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
        }
        return hasPermissions;
    }

}
