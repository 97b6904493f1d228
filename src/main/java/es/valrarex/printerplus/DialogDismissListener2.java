/*
 * Closes the given dialog on click without changing the report being edited, so anything typed in
 * that dialog is dropped.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
    final DialogEditReport editReport;
    final Dialog dialog;
    DialogDismissListener2(DialogEditReport editReport, Dialog dialog) {
        this.editReport = editReport;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
