/*
 * Runnable that shows the stored K_LIC preference in the activity's license key field, or an empty
 * string when absent; run it on the UI thread.
 */
package es.valrarex.printerplus;

import android.content.SharedPreferences;

class LicenseKeyTextUpdater implements Runnable {
    private final SharedPreferences preferences;
    private final LicActivity activity;

    LicenseKeyTextUpdater(LicActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void run() {
        activity.licenseKeyText.setText(preferences.getString("K_LIC", ""));
    }
}
