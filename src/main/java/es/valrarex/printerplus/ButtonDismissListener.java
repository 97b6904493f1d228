/*
 * Closes a dialog when its close button is clicked, and also finishes the owning DialogEditReport
 * when built with isFromParent true.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

 class ButtonDismissListener implements View.OnClickListener {
    final DialogEditReport dialogEditReport;
    final Button closeButton;
    final Dialog dialog;

    final boolean finishOnClose;
    ButtonDismissListener(DialogEditReport dialogEditReport,Button closeB,Dialog dialog,boolean isFromParent)
    {
        this.dialogEditReport=dialogEditReport;
        this.closeButton=closeB;
        this.dialog=dialog;
        this.finishOnClose=isFromParent;
    }
    @Override
    public void onClick(View view) {
        // Clicks from any view other than the stored close button do nothing.
        if (view == this.closeButton) {
            this.dialog.dismiss();
            if (this.finishOnClose) {
                this.dialogEditReport.finish();
            }
        }
    }
}
