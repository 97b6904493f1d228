/*
 * Click handler that dismisses the Dialog it was built with, for any view it is attached to.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final DialogEditReport activity;

    DismissClickListener(DialogEditReport activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
