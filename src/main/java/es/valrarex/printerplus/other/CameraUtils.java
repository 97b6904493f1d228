/*
 * Reports whether the device has a camera: above API 16 any camera counts, while at 16 and below
 * only a front camera is checked.
 */
package es.valrarex.printerplus.other;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class CameraUtils {

    public static boolean hasCameraFeature(Context context) {
        String feature = android.os.Build.VERSION.SDK_INT > 16 ?
                PackageManager.FEATURE_CAMERA_ANY : PackageManager.FEATURE_CAMERA_FRONT;
        return context.getPackageManager().hasSystemFeature(feature);
    }

}
