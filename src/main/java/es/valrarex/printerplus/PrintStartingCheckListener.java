/*
 * Whenever the checkbox is toggled, its state is saved under PRINT_STARTING in the given
 * preferences.
 */
package es.valrarex.printerplus;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class PrintStartingCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SharedContent content;
    final SharedPreferences preferences;
    PrintStartingCheckListener(SharedContent content, SharedPreferences preferences) {
        this.content = content;
        this.preferences = preferences;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("PRINT_STARTING", state);
        // apply() writes in the background, so the toggle does not wait for disk. The held shared
        // content is not touched.
        editor.apply();
    }
}
