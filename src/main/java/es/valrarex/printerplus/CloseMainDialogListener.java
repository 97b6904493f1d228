/*
 * Clicking the attached view dismisses the dialog given at construction; the activity passed
 * alongside it keeps running underneath.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;

class CloseMainDialogListener implements View.OnClickListener{
    final MainActivity activity;
    final Dialog dialog;

    /** Close WindowDialog */
    CloseMainDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
