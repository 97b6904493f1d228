/*
 * Shows the saved "STATE" preference in the activity's state text view when run, falling back to
 * an empty string when the key is absent.
 */
package es.valrarex.printerplus;

import android.content.SharedPreferences;

class LicStateLoader implements Runnable{
    
    final LicActivity activity;
    final SharedPreferences preferences;
  
    LicStateLoader(LicActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }
    
    @Override
    public void run() {
        this.activity.stateText.setText(this.preferences.getString("STATE", ""));
    }

}
