/*
 * Runnable that shows the stored EXP_DATE preference in the activity's expiry date field, or an
 * empty string when absent; run it on the UI thread.
 */
package es.valrarex.printerplus;

import android.content.SharedPreferences;

class ExpDateTextUpdater implements Runnable {
    private final SharedPreferences preferences;
    private final LicActivity activity;

    ExpDateTextUpdater(LicActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        activity.expDateText.setText(preferences.getString("EXP_DATE", ""));
    }
}
