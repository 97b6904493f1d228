/*
 * Click handler created with a SettingsDialogOpener that dismisses the given Dialog on any click.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
    final Dialog dialog;
    final SettingsDialogOpener opener;

    DismissDialogClickListener2(SettingsDialogOpener opener, Dialog dialog) {
        this.opener = opener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
