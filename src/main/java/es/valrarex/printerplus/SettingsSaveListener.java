/*
 * Reads the three settings fields, clamps their values, writes them to CUSTOM_PREFS, asks the
 * shared content to handle its launch intent again, and closes the dialog.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

class SettingsSaveListener implements View.OnClickListener {
    final SettingsDialogOpener parent;
    final EditText imageMultField;
    final EditText marginField;
    final EditText copiesField;
    final Dialog dialog;
    SettingsSaveListener(SettingsDialogOpener parent, EditText imageMultField, EditText marginField, EditText copiesField, Dialog dialog) {
        this.parent = parent;
        this.imageMultField = imageMultField;
        this.marginField = marginField;
        this.copiesField = copiesField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences sharedPreferences = parent.content.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);

        // An empty field keeps the default of 1.0. Otherwise the value is clamped to 1.0–5.0, so
        // 0.5 becomes 1.0 and 7 becomes 5.0.
        float imageMult = 1.0f;
        if (!imageMultField.getText().toString().isEmpty()) {
            // Text that is no number, such as a lone ".", saves nothing and leaves the dialog open.
            try {
                imageMult = Float.parseFloat(imageMultField.getText().toString());
            } catch (NumberFormatException e) {
                return;
            }
            if (imageMult < 1.0f)
                imageMult = 1.0f;
            else if (imageMult > 5.0f)
                imageMult = 5.0f;
        }
        // This rounds to two decimals: 1.234 becomes 123.4, rounds to 123, and divides back to
        // 1.23.
        imageMult = (float)Math.round(imageMult*100)/100;
        int marginLat = 0;
        if (!marginField.getText().toString().isEmpty())
            marginLat = Integer.parseInt(marginField.getText().toString());
        // The margin is kept within 0–100, and an empty field means 0.
        if (marginLat < 0)
            marginLat = 0;
        else if (marginLat > 100)
            marginLat = 100;
        int copies = 1;
        if (!copiesField.getText().toString().isEmpty())
            copies = Integer.parseInt(copiesField.getText().toString());
        // Copies are kept within 1–20, so 0 is saved as 1 and 25 as 20. An empty field means 1.
        if (copies < 1)
            copies = 1;
        else if (copies > 20)
            copies = 20;
        //Guardamos las preferencias
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putInt("NUMCOPIES", copies);
        editor1.putFloat("IMAGE_MULT", imageMult);
        editor1.putInt("MARGIN_LATERAL", marginLat);
        // commit() finishes writing before handleLaunchIntent runs, so any processing that reads
        // these preferences sees the new values.
        editor1.commit();

        parent.content.handleLaunchIntent();

        //Cerrar la ventana de configuracion
        dialog.dismiss();
    }
}
