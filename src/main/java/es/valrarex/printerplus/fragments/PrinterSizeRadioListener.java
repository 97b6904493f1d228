/*
 * Saves the Zj printer settings when the size radio group changes, then reports the device to the
 * container. The size comes from the checked id passed in, and the encoding and cutter from the
 * other controls, so all the keys are rewritten to match the screen.
 */
package es.valrarex.printerplus.fragments;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioGroup;

import es.valrarex.printerplus.R;

class PrinterSizeRadioListener implements RadioGroup.OnCheckedChangeListener {
    final ZjPrinterFragment owner;

    PrinterSizeRadioListener(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        // Re-reads name and address from the text boxes so the message matches what is shown.
        owner.selectedName = owner.selectedNameEdit.getText().toString();
        owner.selectedAddress = owner.selectedAddressEdit.getText().toString();

        SharedPreferences.Editor editor = owner.preferences.edit();

        // Each size id maps to a fixed pair: rb58 gives 384 and 2, rb80 576 and 3, rb80_d2 504 and
        // 3, rb100 800 and 4, and rbA4 1680 and 5. An unmatched id writes no size keys.
        if (checkedId == R.id.frag_zj_printer_rb58) {
            editor.putInt("PRINTER_SIZE", 384);
            editor.putInt("PRINTER_RWIDTH", 2);
        } else if (checkedId == R.id.frag_zj_printer_rb80) {
            editor.putInt("PRINTER_SIZE", 576);
            editor.putInt("PRINTER_RWIDTH", 3);
        } else if (checkedId == R.id.frag_zj_printer_rb80_d2) {
            editor.putInt("PRINTER_SIZE", 504);
            editor.putInt("PRINTER_RWIDTH", 3);
        } else if (checkedId == R.id.frag_zj_printer_rb100) {
            editor.putInt("PRINTER_SIZE", 800);
            editor.putInt("PRINTER_RWIDTH", 4);
        } else if (checkedId == R.id.frag_zj_printer_rbA4) {
            editor.putInt("PRINTER_SIZE", 1680);
            editor.putInt("PRINTER_RWIDTH", 5);
        }

        editor.putInt("PSPEED", 70);

        if (owner.encodingGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_gbk) {
            editor.putInt("PRINTER_ENCODING", 1);
        } else if (owner.encodingGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_unicode) {
            editor.putInt("PRINTER_ENCODING", 0);
        }

        if (owner.cutterCheckBox.isChecked())
            editor.putBoolean("PRINTER_HAVE_CUTTER", true);
        else
            editor.putBoolean("PRINTER_HAVE_CUTTER", false);

        editor.commit();

        // The message is skipped when the name box is empty; the settings are still committed.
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
