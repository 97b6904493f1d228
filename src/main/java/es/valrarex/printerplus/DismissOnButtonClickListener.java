/*
 * Click handler that dismisses its dialog only when the click comes from the button instance it
 * was built with; LicenseManager uses it for the expired dialog's OK button.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

final class DismissOnButtonClickListener implements View.OnClickListener {
    private final Button button;
    private final Dialog dialog;

    DismissOnButtonClickListener(Button button, Dialog dialog) {

        this.button = button;

        this.dialog = dialog;

    }

    @Override
    public void onClick(final View v) {

        if (v == button)
            dialog.dismiss();

    }

}
