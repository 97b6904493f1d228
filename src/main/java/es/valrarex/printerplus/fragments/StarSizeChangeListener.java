/*
 * Reacts to the Star size buttons. It writes speed 120, the size's dot and roll widths, and a
 * cutter flag of true to the preferences. When an address is already shown, it resends message
 * 10003 with the same device to the host handler. The three branches differ only in the widths:
 * rb58 gives 384/2, rb80 gives 576/3 and rb100 gives 800/4. Any other id, such as -1 when the
 * group is cleared, does nothing.
 */
package es.valrarex.printerplus.fragments;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioGroup;

import es.valrarex.printerplus.R;

class StarSizeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final StarPrinterFragment fragment;

    StarSizeChangeListener(StarPrinterFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.frag_star_printer_rb58) {
            SharedPreferences.Editor e = this.fragment.prefs.edit();
            e.putInt("PSPEED", 120);
            e.putInt("PRINTER_SIZE", 384);
            e.putInt("PRINTER_RWIDTH", 2);
            e.putBoolean("PRINTER_HAVE_CUTTER", true);
            e.commit();
            // Passes only for a non-empty address. With no printer chosen yet, the preferences are
            // still saved but no message is sent.
            if (!this.fragment.addressText.getText().toString().equals("") && this.fragment.addressText.getText().toString().length() > 0) {
                Handler h = this.fragment.container.mHandler;
                Message m = h.obtainMessage();
                m.what = 10003;
                m.getData().putInt("DEV_MARKPOS", this.fragment.markPosition);
                m.getData().putString("DEV_NAME", "STAR");
                m.getData().putString("DEV_ADDRESS", this.fragment.addressText.getText().toString());
                // Carries the mark, the name STAR and the shown address, the same fields
                // StarPrinterFragment.notifyDevice sends.
                h.sendMessage(m);
            }
        } else if (checkedId == R.id.frag_star_printer_rb80) {
            SharedPreferences.Editor e = this.fragment.prefs.edit();
            e.putInt("PSPEED", 120);
            e.putInt("PRINTER_SIZE", 576);
            e.putInt("PRINTER_RWIDTH", 3);
            e.putBoolean("PRINTER_HAVE_CUTTER", true);
            e.commit();
            if (!this.fragment.addressText.getText().toString().equals("") && this.fragment.addressText.getText().toString().length() > 0) {
                Handler h = this.fragment.container.mHandler;
                Message m = h.obtainMessage();
                m.what = 10003;
                m.getData().putInt("DEV_MARKPOS", this.fragment.markPosition);
                m.getData().putString("DEV_NAME", "STAR");
                m.getData().putString("DEV_ADDRESS", this.fragment.addressText.getText().toString());
                h.sendMessage(m);
            }
        } else if (checkedId == R.id.frag_star_printer_rb100) {
            SharedPreferences.Editor e = this.fragment.prefs.edit();
            e.putInt("PSPEED", 120);
            e.putInt("PRINTER_SIZE", 800);
            e.putInt("PRINTER_RWIDTH", 4);
            e.putBoolean("PRINTER_HAVE_CUTTER", true);
            e.commit();
            if (!this.fragment.addressText.getText().toString().equals("") && this.fragment.addressText.getText().toString().length() > 0) {
                Handler h = this.fragment.container.mHandler;
                Message m = h.obtainMessage();
                m.what = 10003;
                m.getData().putInt("DEV_MARKPOS", this.fragment.markPosition);
                m.getData().putString("DEV_NAME", "STAR");
                m.getData().putString("DEV_ADDRESS", this.fragment.addressText.getText().toString());
                h.sendMessage(m);
            }
        }

    }
}
