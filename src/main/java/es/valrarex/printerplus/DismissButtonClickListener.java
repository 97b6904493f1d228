/*
 * Click handler that closes its dialog only when the clicked view is the very button it was given;
 * clicks from any other view leave the dialog open.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

class DismissButtonClickListener implements View.OnClickListener {
    private final Button button;
    private final Dialog dialog;
    final LicActivity activity;

    DismissButtonClickListener(LicActivity activity, Button button, Dialog dialog) {
        this.activity = activity;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == button) {
            dialog.dismiss();
        }
    }
}
