/*
 * Copies the saved "ACT_DATE" preference string into the activity's date text view when run. If
 * the key is missing, the view shows an empty string.
 */
package es.valrarex.printerplus;

import android.content.SharedPreferences;

class LicDateLoader implements Runnable{
    
    final LicActivity activity;
    final SharedPreferences preferences;
  
    LicDateLoader(LicActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }
    
    @Override
    public void run() {
        this.activity.actDateText.setText(preferences.getString("ACT_DATE", ""));
    }

}
