package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog when clicked; the activity reference is kept but not used.
 */
class CloseMainDialogListener implements View.OnClickListener{
    final MainActivity el2_ma;
    final Dialog l1_msgDialog;

    /** Close WindowDialog */
    CloseMainDialogListener(MainActivity mainactivity, Dialog dialog) {
        el2_ma = mainactivity;
        l1_msgDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        l1_msgDialog.dismiss();
    }
}
