package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog containing the clicked button view
 *
 */
class DialogDismissListener implements View.OnClickListener {

    final PrintItemAdapter adapter;
    final Dialog dialog;

    /**
     * Creates a new {@link DialogDismissListener}
     *
     * @param adapter the adapter for accessing data
     * @param dialog  the dialog containing the button views
     */
    DialogDismissListener(PrintItemAdapter adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses without checking which view was clicked; the adapter reference is held but not
        // used here.
        dialog.dismiss();
    }
}
