/*
 * Keeps the Zj fragment's selected address in step with its text field and sends a device message
 * to the container's handler after every edit.
 */
package es.valrarex.printerplus.fragments;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

class AddressTextWatcher implements TextWatcher {
    final ZjPrinterFragment owner;

    AddressTextWatcher(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    /**
     * This runs once per finished edit, so typing a character sends one message. It sends even
     * while selectedName is empty, unlike the radio and cutter listeners.
     */
    public void afterTextChanged(Editable editable) {
        owner.selectedAddress = editable.toString();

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
