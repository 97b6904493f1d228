/*
 * Click handler that acts only on clicks from its own Button: it dismisses the Dialog and, if
 * closeActivity is set, sets result 333 and finishes the activity.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

class DismissSetResultClickListener implements View.OnClickListener {
    final Button button;
    final Dialog dialog;
    final DialogEditReport activity;
    final boolean closeActivity;

    DismissSetResultClickListener(DialogEditReport activity, Button button, Dialog dialog, boolean closeActivity) {
        this.activity = activity;
        this.button = button;
        this.dialog = dialog;
        this.closeActivity = closeActivity;
    }

    @Override
    public void onClick(View view) {
        if (view == this.button) {
            this.dialog.dismiss();
            if (this.closeActivity) {
                // The result must be set before finish() so that the launching activity receives
                // 333 in its result callback.
                this.activity.setResult(333);
                this.activity.finish();
            }
        }
    }
}
