/*
 * Keeps the Zj fragment's selected name in step with its text field and sends a device message to
 * the container after every edit.
 */
package es.valrarex.printerplus.fragments;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

class NameTextWatcher implements TextWatcher {
    final ZjPrinterFragment owner;

    NameTextWatcher(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    /**
     * This sends even when the name has just been cleared to empty, unlike the radio and cutter
     * listeners, which skip the message for an empty name.
     */
    public void afterTextChanged(Editable editable) {
        owner.selectedName = editable.toString();

        Handler mH = owner.container.mHandler;
        Message m = mH.obtainMessage();
        m.what = 10003;
        m.getData().putString("DEV_NAME", owner.selectedName);
        m.getData().putString("DEV_ADDRESS", owner.selectedAddress);
        m.getData().putInt("DEV_MARKPOS", owner.markPosition);
        m.getData().putInt("DEV_TYPE", 0);
        mH.sendMessage(m);
    }

    public void beforeTextChanged(CharSequence charSequence, int start,
                                  int count, int after) {}

    public void onTextChanged(CharSequence charSequence, int start,
                              int before, int count) {}
}
