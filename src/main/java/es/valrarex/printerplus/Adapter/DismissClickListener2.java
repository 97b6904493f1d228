/*
 * Closes the dialog on click and leaves the adapter and its print items untouched, so any input in
 * the dialog is dropped.
 */
package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
    final PrintItemAdapter adapter;
    final Dialog dialog;

    DismissClickListener2(PrintItemAdapter printItemAdapter, Dialog dialog) {
        this.adapter = printItemAdapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
