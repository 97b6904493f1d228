package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses a dialog when the button view is clicked.
 *
 */
class CancelDialogListener implements View.OnClickListener {

    final PrintItemAdapter adapter;
    final Dialog dialog;

    /**
     * Creates a new {@link CancelDialogListener}
     *
     * @param adapter      the adapter for accessing data
     */
    CancelDialogListener(
            PrintItemAdapter adapter,
            Dialog dialog
    ) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses on any click; the adapter reference is stored but not used.
        dialog.dismiss();
    }
}
