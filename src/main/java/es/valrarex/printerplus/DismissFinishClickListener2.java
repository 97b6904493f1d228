/*
 * Click handler that acts only when the click comes from its own Button: it dismisses the Dialog
 * and, if closeActivity was set at construction, also finishes the activity.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

class DismissFinishClickListener2 implements View.OnClickListener {
    final Button button;
    final Dialog dialog;
    final DialogEditReport activity;
    final boolean closeActivity;

    DismissFinishClickListener2(DialogEditReport activity, Button button, Dialog dialog, boolean closeActivity) {
        this.activity = activity;
        this.button = button;
        this.dialog = dialog;
        this.closeActivity = closeActivity;
    }

    @Override
    public void onClick(View view) {
        // The check compares identity, so clicks from other views sharing this listener do
        // nothing.
        if (view == this.button) {
            this.dialog.dismiss();
            if (this.closeActivity) {
                this.activity.finish();
            }
        }
    }
}
