/*
 * Stand-in for the Android support library's ContextCompat (Google's Maven only): hands on to the
 * framework's permission check.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
