/*
 * Links a typed licence key to this device. onClick checks the key's format, then sends the maker,
 * model, padded ANDROID_ID and key without hyphens through LicenseKeyParser.sendRequest, with
 * ResponseHandler as the target. The reply re-enables the button and shows the outcome in a
 * message dialog. storeLicense is static so Buy_License can store a bought certificate the same
 * way.
 */
package es.valrarex.printerplus.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import es.valrarex.printerplus.DateUtils;
import es.valrarex.printerplus.LicenseManager;
import es.valrarex.printerplus.R;
import es.valrarex.printerplus.a.LicenseKeyValidator;
import es.valrarex.printerplus.service.LicenseKeyParser;

import java.util.HashMap;

/**
 * Activates an existing licence key (7-7-7) on this device: the key's format is checked first,
 * then the licence server is asked to link it (request 28677). On success the certificate and the
 * licence keys are stored and the result is 1; otherwise the reason is shown.
 */
public class Valid_License extends Activity implements View.OnClickListener {

    EditText keyInput;
    Button validateButton;
    Button cancelButton;
    Handler handler;

    /**
     * Stores a certificate from the licence server with the values LicenseManager checks it
     * against, and leaves demo mode.
     */
    public static void storeLicense(Context ctx, String cert) {
        // The certificate gives a day count through decodeName. For example, 365 puts EXP_DATE 365
        // days after today's ACT_DATE.
        String actDate = DateUtils.today();
        String expDate = DateUtils.addDays(actDate, Integer.parseInt(LicenseKeyParser.decodeName(cert)));
        // The ANDROID_ID is padded with padKey, just as DEV_ID is in the request. The stored
        // K_IDENT therefore matches the identity the server linked.
        String devId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // commit writes synchronously, so every value is stored before the caller sets its result
        // or finishes. R_DAYS is counted at storing time.
        ctx.getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE).edit()
                .putString("K_CERT", cert)
                .putString("KEY", LicenseKeyParser.decodeKey(cert))
                .putString("K_LIC", LicenseKeyParser.decodeType(cert))
                .putString("K_IDENT", LicenseManager.padKey(devId))
                .putString("K_MOD", Build.MODEL)
                .putString("K_MAN", Build.MANUFACTURER)
                .putString("ACT_DATE", actDate)
                .putString("EXP_DATE", expDate)
                .putString("R_DAYS", Integer.toString(DateUtils.daysUntil(expDate)))
                .putString("STATE", ctx.getString(R.string.license_state_active))
                .putBoolean("DEMO_MODE", false)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valid_license);
        keyInput = (EditText) findViewById(R.id.valid_license_et_key);
        validateButton = (Button) findViewById(R.id.valid_license_btn_validate);
        cancelButton = (Button) findViewById(R.id.valid_license_btn_cancel);
        validateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        handler = new ResponseHandler();
    }

    /**
     * The dialog can't be closed by touching outside it, so it ends only through its button, whose
     * listener receives finishOnDismiss.
     */
    void showMessage(String text, boolean finishOnDismiss) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_msg);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.message_text)).setText(text);
        Button ok = (Button) dialog.findViewById(R.id.btn);
        ok.setText(R.string.dialog_advertencia_btn_ok);
        ok.setOnClickListener(new LicenseDialogClickListener(this, ok, dialog, finishOnDismiss));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            finish();
            return;
        }
        // Trimming and upper-casing let lower-case input or stray spaces pass the same format
        // check.
        String key = keyInput.getText().toString().trim().toUpperCase();
        if (!LicenseKeyValidator.isValidKey(key)) {
            showMessage(getString(R.string.message_license_key_format), false);
            return;
        }
        // The button stays disabled until a reply arrives, which stops duplicate requests.
        // ResponseHandler enables it again.
        validateButton.setEnabled(false);
        HashMap<String, String> values = new HashMap<>();
        values.put("DEV_MAN", Build.MANUFACTURER);
        values.put("DEV_MOD", Build.MODEL);
        values.put("DEV_ID", LicenseManager.padKey(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
        // Hyphens are removed, so a 7-7-7 key is sent as 21 characters.
        values.put("DEV_LIC", key.replace("-", ""));
        // 28677: link the licence to this device
        LicenseKeyParser.sendRequest(this, 28677, handler, values);
    }

    /**
     * The server's reply to 28677: a status below 300 carries the certificate.
     */
    private class ResponseHandler extends Handler {

        @Override
        public void dispatchMessage(Message msg) {
            // Re-enabled for every outcome, so the user can try again.
            validateButton.setEnabled(true);
            Bundle data = msg.getData();
            // MSG_ARG1 other than 1 means no usable reply; MSG_STATUS is parsed only when it is 1.
            if (data.getInt("MSG_ARG1") != 1) {
                showMessage(getString(R.string.dialog_network_error), false);
            } else if (Integer.parseInt(data.getString("MSG_STATUS")) < 300) {
                storeLicense(Valid_License.this, data.getString("MSG_RESPON"));
                // The result is set before the dialog is shown, so the caller sees 1 however the
                // dialog is closed.
                setResult(1);
                showMessage(getString(R.string.message_license_activated), true);
            } else {
                showMessage(getString(R.string.message_license_refused), false);
            }
        }
    }
}
