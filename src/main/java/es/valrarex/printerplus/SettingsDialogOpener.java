/*
 * Builds and shows the print-settings dialog on click. It loads the number of copies, the lateral
 * margin and the image multiplier from CUSTOM_PREFS into text fields, wires a minus and plus
 * button to step each value, and hooks up cancel and save. Cancel is handed to
 * DismissDialogClickListener2 together with the dialog. Save is handed to SettingsSaveListener,
 * which clamps and stores the values.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class SettingsDialogOpener implements View.OnClickListener {
    final SharedContent content;
    SettingsDialogOpener(SharedContent content) {
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on every click, so the fields always start from the saved values
        // and not from an earlier edit that was never saved.
        Dialog dst = new Dialog(content.context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dst.setTitle(content.getResources().getString(R.string.dialog_settings_title));
        dst.setContentView(R.layout.dialog_msg_sc_settings);

        Button btn_cancel = (Button) dst.findViewById(R.id.diag_msg_sc_btn_cancel);
        Button btn_save = (Button) dst.findViewById(R.id.diag_msg_sc_btn_save);
        Button btn_copies_less = (Button) dst.findViewById(R.id.asc_btn_ncopies_less);
        final EditText et_copies = (EditText) dst.findViewById(R.id.asc_et_ncopies);
        Button btn_copies_more = (Button) dst.findViewById(R.id.asc_btn_ncopies_more);
        Button btn_marginlat_less = (Button) dst.findViewById(R.id.asc_btn_im_rlat_less);
        final EditText et_marginlat = (EditText) dst.findViewById(R.id.asc_et_im_rlat);
        Button btn_marginlat_more = (Button) dst.findViewById(R.id.asc_btn_im_rlat_more);
        Button btn_imgmult_less = (Button) dst.findViewById(R.id.asc_btn_im_inc_less);
        final EditText et_imgmult = (EditText) dst.findViewById(R.id.asc_et_im_inc);
        Button btn_imgmult_more = (Button) dst.findViewById(R.id.asc_btn_im_inc_more);

        //Cargar las preferencias
        SharedPreferences sharedPreferences = content.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        // The defaults here (1 copy, margin 0, multiplier 1.0) match the fallbacks
        // SettingsSaveListener uses for empty fields, so nothing changes if an untouched dialog is
        // saved.
        et_copies.setText(Integer.toString(sharedPreferences.getInt("NUMCOPIES", 1)));
        et_marginlat.setText(Integer.toString(sharedPreferences.getInt("MARGIN_LATERAL", 0)));
        et_imgmult.setText(Float.toString(sharedPreferences.getFloat("IMAGE_MULT", 1.0f)));

        //Listeners
        btn_copies_less.setOnClickListener(new CopiesMinusClickListener(this, et_copies));
        // Each stepper pair receives only its own field, so pressing one changes only the value
        // beside it.
        btn_copies_more.setOnClickListener(new CopiesPlusClickListener(this, et_copies));
        btn_imgmult_less.setOnClickListener(new ScaleMinusClickListener(this, et_imgmult));
        btn_imgmult_more.setOnClickListener(new ScalePlusClickListener(this, et_imgmult));
        btn_marginlat_less.setOnClickListener(new ValueMinusClickListener(this, et_marginlat));
        btn_marginlat_more.setOnClickListener(new ValuePlusClickListener(this, et_marginlat));

        //Botones generales
        btn_cancel.setOnClickListener(new DismissDialogClickListener2(this, dst));
        // Save receives the three fields and the dialog so it can read the edited text, store it
        // and close the dialog.
        btn_save.setOnClickListener(new SettingsSaveListener(this, et_imgmult, et_marginlat, et_copies, dst));
        dst.show();
    }
}
