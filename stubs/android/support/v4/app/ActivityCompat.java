/*
 * Stand-in for the Android support library's ActivityCompat (Google's Maven only): hands on to the
 * framework's permission requests.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * No fallback below API 23 here, unlike the library.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
