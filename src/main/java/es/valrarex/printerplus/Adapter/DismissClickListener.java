/*
 * Dismisses the given dialog on click; nothing in the dialog is read or stored first.
 */
package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final PrintItemAdapter adapter;
    DismissClickListener(PrintItemAdapter adapter, Dialog t_dialog) {
        this.adapter = adapter;
        this.dialog = t_dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
