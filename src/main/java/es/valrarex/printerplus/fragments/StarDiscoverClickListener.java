/*
 * Click handler for the Star discover button. It starts DiscoveryActivity_STAR with request code
 * 51, whose result StarPrinterFragment.onActivityResult handles. It also saves speed 120, the
 * checked size's dot and roll widths, and a cutter flag that is always true.
 */
package es.valrarex.printerplus.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import es.valrarex.printerplus.R;

class StarDiscoverClickListener implements View.OnClickListener {
    final StarPrinterFragment fragment;

    StarDiscoverClickListener(StarPrinterFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), DiscoveryActivity_STAR.class);
        this.fragment.startActivityForResult(intent, 51);
        SharedPreferences.Editor e = this.fragment.prefs.edit();
        e.putInt("PSPEED", 120);
        // rb58 stores 384/2, rb80 stores 576/3 and rb100 stores 800/4. With no button checked,
        // both size keys keep their old values.
        if (this.fragment.printerGroup.getCheckedRadioButtonId() == R.id.frag_star_printer_rb58) {
            e.putInt("PRINTER_SIZE", 384);
            e.putInt("PRINTER_RWIDTH", 2);
        } else if (this.fragment.printerGroup.getCheckedRadioButtonId() == R.id.frag_star_printer_rb80) {
            e.putInt("PRINTER_SIZE", 576);
            e.putInt("PRINTER_RWIDTH", 3);
        } else if (this.fragment.printerGroup.getCheckedRadioButtonId() == R.id.frag_star_printer_rb100) {
            e.putInt("PRINTER_SIZE", 800);
            e.putInt("PRINTER_RWIDTH", 4);
        }

        e.putBoolean("PRINTER_HAVE_CUTTER", true);
        e.commit();
    }
}
