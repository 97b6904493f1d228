/*
 * Writes the string from DateUtils.nowTimestamp() into the given EditText and replaces its
 * content. The value is taken when run() executes, not when the object is built.
 */
package es.valrarex.printerplus.Adapter;

import android.widget.EditText;

import es.valrarex.printerplus.DateUtils;

class SetEditTextRunnable implements Runnable {
    final PrintItemAdapter adapter;
    final EditText textInput;

    SetEditTextRunnable(PrintItemAdapter printItemAdapter, EditText editText) {
        this.adapter = printItemAdapter;
        this.textInput = editText;
    }

    @Override
    public void run() {
        this.textInput.setText(DateUtils.nowTimestamp());
    }
}
