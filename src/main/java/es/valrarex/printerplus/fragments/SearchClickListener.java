/*
 * Opens the Epson discovery screen from the Epson settings page and stores fixed print settings.
 */
package es.valrarex.printerplus.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final EpsonPrinterFragment owner;

    // This handles the search for a printer to use on the app
    SearchClickListener(EpsonPrinterFragment epsonPrinterFragment) {
        owner = epsonPrinterFragment;
    }

    /**
     * Speed 120, size 504, width 3 and cutter on are written right after launching, whichever
     * printer is picked later. If the launch throws, the exception is swallowed and nothing is
     * saved.
     */
    public void onClick(View view) {
        try {
            Intent intent = new Intent(owner.getActivity(), DiscoveryActivity_EPSON.class);
            owner.startActivityForResult(intent, 50);

            SharedPreferences.Editor editor = owner.prefs.edit();
            editor.putInt("PSPEED", 120);
            editor.putInt("PRINTER_SIZE", 504);
            editor.putInt("PRINTER_RWIDTH", 3);
            editor.putBoolean("PRINTER_HAVE_CUTTER", true);
            editor.commit();
        } catch (Exception e) {
        }
    }

}
