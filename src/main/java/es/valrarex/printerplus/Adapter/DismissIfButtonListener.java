package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

/**
 * Dismisses a dialog when the button view is clicked.
 *
 */
class DismissIfButtonListener implements View.OnClickListener {

    final PrintItemAdapter adapter;
    final Dialog dialog;
    final Button button;
    final boolean closeOnClick;

    /**
     * Creates a new {@link DismissIfButtonListener}
     *
     * @param adapter      the adapter for accessing data
     * @param button       the button to match
     * @param dialog       the dialog displayed to the client
     * @param closeOnClick a boolean for close on click
     */
    DismissIfButtonListener(
            PrintItemAdapter adapter,
            Button button,
            Dialog dialog,
            boolean closeOnClick
    ) {
        this.adapter = adapter;
        this.button = button;
        this.dialog = dialog;
        this.closeOnClick = closeOnClick;
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the matched button are ignored.
        if (v == button) {
            dialog.dismiss();
            // closeOnClick has no effect; the dialog is always dismissed on a match.
            if (closeOnClick) {
                // no further action
            }
        }
    }
}
