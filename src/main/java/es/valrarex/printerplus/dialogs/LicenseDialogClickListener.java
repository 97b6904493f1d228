package es.valrarex.printerplus.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

/**
   * Clase que se usa como Listener para el boton Aceptar.
   */
class LicenseDialogClickListener implements View.OnClickListener
{
    /**
     * Only clicks on this exact button act. finishOnDismiss also closes the license activity after
     * the dialog is dismissed.
     */
    final Dialog dialog;
    final Button button;
    final boolean finishOnDismiss;
    final Valid_License license;

    LicenseDialogClickListener(Valid_License license, Button button,
                               Dialog dialog, boolean finishOnDismiss)
    {
        this.license = license;
        this.button = button;
        this.dialog = dialog;
        this.finishOnDismiss = finishOnDismiss;
    }

    /**
     * Se dispara cuando se pincha sobre el boton.
     * Cerramos la ventana de dialogo y, si se ha indicado, tambien la actividad.
     */
    @Override
    public void onClick(View view)
    {
        if (view==button)
        {
            dialog.dismiss();
            if (finishOnDismiss) license.finish();
        }

    }
}
