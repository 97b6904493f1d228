/*
 * Saves the Zj printer settings when the encoding radio group changes, then reports the device to
 * the container. The new encoding comes from the checked id passed in, while size, width and
 * cutter are read from the other controls, so the full set of keys is rewritten together.
 */
package es.valrarex.printerplus.fragments;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioGroup;

import es.valrarex.printerplus.R;

class PrinterSettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ZjPrinterFragment owner;

    PrinterSettingsRadioListener(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Name and address are re-read from the text boxes first, so the stored fields and the
        // message match the boxes at the moment of the change.
        owner.selectedName = owner.selectedNameEdit.getText().toString();
        owner.selectedAddress = owner.selectedAddressEdit.getText().toString();

        SharedPreferences.Editor editor = owner.preferences.edit();

        // For example, checking gbk stores PRINTER_ENCODING 1 and unicode stores 0; any other id
        // leaves the stored encoding as it was.
        if (checkedId == R.id.frag_zj_printer_gbk) {
            editor.putInt("PRINTER_ENCODING", 1);
        } else if (checkedId == R.id.frag_zj_printer_unicode) {
            editor.putInt("PRINTER_ENCODING", 0);
        }

        editor.putInt("PSPEED", 70);

        // This uses the same size table as the other Zj listeners. With rb100 checked it writes
        // PRINTER_SIZE 800 and PRINTER_RWIDTH 4; with none checked, the old size stays.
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

        if (owner.cutterCheckBox.isChecked())
            editor.putBoolean("PRINTER_HAVE_CUTTER", true);
        else
            editor.putBoolean("PRINTER_HAVE_CUTTER", false);

        editor.commit();

        // An empty name suppresses the message, but the preferences above are already saved.
        if (!"".equals(owner.selectedName)) {
            Handler mH = owner.container.mHandler;
            Message m = mH.obtainMessage();
            m.what = 10003;
            m.getData().putString("DEV_NAME", owner.selectedName);
            m.getData().putString("DEV_ADDRESS", owner.selectedAddress);
            m.getData().putInt("DEV_MARKPOS", owner.markPosition);
            m.getData().putInt("DEV_TYPE", 0);
            mH.sendMessage(m);
        }
    }
}
