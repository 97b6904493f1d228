/*
 * Writes debug-level log lines under one shared, reassignable tag.
 */
package es.valrarex.printerplus.log;

import android.util.Log;

public class AppLogger {
    public static String TAG = "PSERV";

    public static void log(String msg) {
        Log.d(TAG,msg);
    }
}
