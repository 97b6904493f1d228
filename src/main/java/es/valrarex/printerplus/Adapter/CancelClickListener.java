/*
 * Closes the given dialog when the bound view is clicked; the dialog's inputs are neither read nor
 * saved.
 */
package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final Dialog dialog;
    final PrintItemAdapter adapter;
    CancelClickListener(PrintItemAdapter adapter, Dialog t_dialog) {
        this.adapter = adapter;
        this.dialog = t_dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
