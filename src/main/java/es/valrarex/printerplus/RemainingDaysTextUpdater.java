/*
 * Runnable that shows the stored R_DAYS preference in the activity's remaining-days field, or an
 * empty string when absent; run it on the UI thread.
 */
package es.valrarex.printerplus;

import android.content.SharedPreferences;

class RemainingDaysTextUpdater implements Runnable {
    private final SharedPreferences preferences;
    private final LicActivity activity;

    RemainingDaysTextUpdater(LicActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        activity.remainingDaysText.setText(preferences.getString("R_DAYS", ""));
    }
}
