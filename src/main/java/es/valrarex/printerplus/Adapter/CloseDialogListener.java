package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Closes a dialog when the button view is clicked.
 *
 */
class CloseDialogListener implements View.OnClickListener {

    final PrintItemAdapter adapter;
    final Dialog dialog;

    /**
     * Creates a new {@link CloseDialogListener}
     *
     * @param adapter      the adapter for accessing data
     */
    CloseDialogListener(
            PrintItemAdapter adapter,
            Dialog dialog
    ) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
