/*
 * Click handler that dismisses the dialog passed to its constructor, whichever view reports the
 * click, so one instance can serve several buttons.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener3 implements View.OnClickListener {

    final DialogEditReport report;
    final Dialog dialog;

    DialogDismissListener3(DialogEditReport report, Dialog dialog) {
        this.report = report;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
