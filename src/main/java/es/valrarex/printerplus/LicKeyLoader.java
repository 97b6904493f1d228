/*
 * Reads the stored "KEY" preference, passes it through the activity's formatKey and shows the
 * result in the key text view. A missing key is formatted as an empty string.
 */
package es.valrarex.printerplus;

import android.content.SharedPreferences;

class LicKeyLoader implements Runnable{
    
    final LicActivity activity;
    final SharedPreferences preferences;
  
    LicKeyLoader(LicActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }
    
    @Override
    public void run() {
        this.activity.keyText.setText(this.activity.formatKey(this.preferences.getString("KEY", "")));
    }

}
