/*
 * Click handler that closes the dialog it was built with, whatever view was clicked, without
 * calling into the report.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final DialogEditReport report;
    final Dialog dialog;

    DialogDismissListener(DialogEditReport report, Dialog dialog) {
        this.report = report;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
