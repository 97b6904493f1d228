/*
 * Saves the Zj printer settings whenever the cutter box changes, then reports the device to the
 * container. It rewrites the whole group of keys from the current controls, not just the cutter
 * flag. The size and encoding radio listeners follow the same pattern, so whichever control
 * changes, the stored size, width, encoding, speed and cutter values match the screen.
 */
package es.valrarex.printerplus.fragments;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.CompoundButton;

import es.valrarex.printerplus.R;

class CutterCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ZjPrinterFragment owner;

    CutterCheckListener(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        SharedPreferences.Editor editor = owner.preferences.edit();

        if (checked)
            editor.putBoolean("PRINTER_HAVE_CUTTER", true);
        else
            editor.putBoolean("PRINTER_HAVE_CUTTER", false);

        // Speed is reset to 70 here, replacing the 120 that SearchClickListener writes.
        editor.putInt("PSPEED", 70);

        // The size comes from the size group's current choice; for example, rb80 gives
        // PRINTER_SIZE 576 and PRINTER_RWIDTH 3. With no button checked, none of these branches
        // runs and the earlier size values stay.
        if (owner.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_rb58) {
            editor.putInt("PRINTER_SIZE", 384);
            editor.putInt("PRINTER_RWIDTH", 2);
        } else if (owner.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_rb80) {
            editor.putInt("PRINTER_SIZE", 576);
            editor.putInt("PRINTER_RWIDTH", 3);
        } else if (owner.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_rb80_d2) {
            editor.putInt("PRINTER_SIZE", 504);
            editor.putInt("PRINTER_RWIDTH", 3);
        } else if (owner.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_rb100) {
            editor.putInt("PRINTER_SIZE", 800);
            editor.putInt("PRINTER_RWIDTH", 4);
        } else if (owner.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_rbA4) {
            editor.putInt("PRINTER_SIZE", 1680);
            editor.putInt("PRINTER_RWIDTH", 5);
        }

        if (owner.encodingGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_gbk) {
            editor.putInt("PRINTER_ENCODING", 1);
        } else if (owner.encodingGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_unicode) {
            editor.putInt("PRINTER_ENCODING", 0);
        }

        // commit() writes synchronously, so the keys are stored before the message below is sent.
        editor.commit();

        // The message is sent only when a name is known. selectedName is used as stored here and
        // is not re-read from its text box, unlike in the radio listeners.
        if (!"".equals(owner.selectedName)) {
            Handler mH = owner.container.mHandler;
            Message msg = mH.obtainMessage();
            msg.what = 10003;
            msg.getData().putString("DEV_NAME", owner.selectedName);
            msg.getData().putString("DEV_ADDRESS", owner.selectedAddress);
            msg.getData().putInt("DEV_MARKPOS", owner.markPosition);
            msg.getData().putInt("DEV_TYPE", 0);
            mH.sendMessage(msg);
        }
    }
}
