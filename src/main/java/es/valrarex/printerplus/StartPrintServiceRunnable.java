/*
 * Starts PrintService with an intent flagged S2PRINT that carries the activity's StructReport as
 * the STRUCTREPORT parcelable.
 */
package es.valrarex.printerplus;

import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

class StartPrintServiceRunnable implements Runnable {
    final DialogEditReport activity;

    StartPrintServiceRunnable(DialogEditReport activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent i = new Intent(this.activity, PrintService.class);
        i.putExtra("S2PRINT", true);
        i.putExtra("STRUCTREPORT", (Parcelable) this.activity.report);
        // From API 26, a start from the background needs startForegroundService, and the service
        // must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= 26) {
            this.activity.startForegroundService(i);
        } else {
            this.activity.startService(i);
        }
    }
}
