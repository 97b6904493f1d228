/*
 * Reads and checks the license kept in the CUSTOM_PREFS preferences and reports the outcome as a
 * LicenseStatus. loadLicense decodes the stored K_CERT with LicenseKeyParser, rebuilds the expiry
 * date from ACT_DATE plus the decoded day count, and falls back to demo mode when any decoded
 * value differs from its stored copy. It also sends device details through
 * LicenseKeyParser.sendRequest and clears the license entries on the expiry day. The other helpers
 * read single flags from the same file or show the expiry dialog.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.TextView;

import es.valrarex.printerplus.service.LicenseKeyParser;

import java.util.HashMap;

public class LicenseManager {
    /**
     * Checks run only when K_CERT exists and DEMO_MODE is false; otherwise DEMO_MODE is written
     * true and a demo status with 0 days is returned. Edits are applied once, at the end of either
     * branch.
     */
    public static LicenseStatus loadLicense(Context ctx, Handler callback)
    {
        LicenseStatus result = new LicenseStatus();
        SharedPreferences _g = ctx.getSharedPreferences("CUSTOM_PREFS",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor _egedit = _g.edit();



        String K_CERT = _g.getString("K_CERT", null);
        if (K_CERT != null && !_g.getBoolean("DEMO_MODE", true)) {
            String K_IDENT = LicenseKeyParser.decodeSecret(K_CERT); //Get ID
            String K_LIC = LicenseKeyParser.decodeType(K_CERT); //Get key
            String K_LIC_E = LicenseKeyParser.decodeKey(K_CERT);
            String validDays = LicenseKeyParser.decodeName(K_CERT);
            // The decoded day count must parse as an int or parseInt throws; ACT_DATE plus 30
            // decoded days gives the date compared with EXP_DATE below.
            String
                    expDate = (DateUtils.addDays(_g.getString("ACT_DATE", null), Integer.parseInt(validDays)));
            _egedit.putBoolean("DEMO_MODE", false);
            result.setDemoMode(false);
            // Remaining days are set first and replaced by "0" only when a check below fails.
            result.setRemainingDays(String.valueOf(DateUtils.daysUntil(expDate)));

            // Each check is independent, so one mismatch forces demo mode; the stored K_IDENT is
            // upper-cased before comparing and must be present for toUpperCase to run.
            if (!(K_IDENT.equals(_g.getString("K_IDENT", null).toUpperCase()))) {
                _egedit.putBoolean("DEMO_MODE", true);
                result.setDemoMode(true);
                result.setRemainingDays("0");
            }
            if (!(expDate.equals(_g.getString("EXP_DATE", null)))) {
                _egedit.putBoolean("DEMO_MODE", true);
                result.setDemoMode(true);
                result.setRemainingDays("0");
            }
            if (!(K_LIC.equals(_g.getString("K_LIC", null)))) {
                _egedit.putBoolean("DEMO_MODE", true);
                result.setDemoMode(true);
                result.setRemainingDays("0");
            }
            if (!(K_LIC_E.equals(_g.getString("KEY", null)))) {
                _egedit.putBoolean("DEMO_MODE", true);
                result.setDemoMode(true);
                result.setRemainingDays("0");
            }

            String PID = _g.getString("KEY", null);
            String MODEL = Build.MODEL;
            String MANUFA = Build.MANUFACTURER;
            String dev_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            dev_id = padKey(dev_id);

            // Device details go out only when all four values are non-null; the reply goes to
            // callback under request code 28679.
            if (PID != null && MODEL != null && MANUFA != null && dev_id != null) {
                HashMap<String, String> values = new HashMap<>();
                values.put("DEV_MAN", MANUFA);
                values.put("DEV_MOD", MODEL);
                values.put("DEV_LIC", PID);
                values.put("DEV_ID", dev_id);
                LicenseKeyParser.sendRequest(ctx, 28679, callback, values);
            }

            // On the expiry day the license entries are removed and demo mode forced even if every
            // check above passed, and a dialog shows the end-of-license message.
            if (DateUtils.daysUntil(expDate) == 0)//Matar licencia si la fecha expira hoy
            {
                _egedit.putBoolean("DEMO_MODE", true);
                _egedit.remove("K_MOD");
                _egedit.remove("K_MAN");
                _egedit.remove("K_IDENT");
                _egedit.remove("KEY");
                _egedit.remove("ACT_DATE");
                _egedit.remove("EXP_DATE");
                _egedit.remove("R_DAYS");
                _egedit.remove("K_LIC");
                _egedit.remove("STATE");
                _egedit.remove("K_CERT");
                result.setDemoMode(true);
                result.setRemainingDays("0");

                showExpiredDialog(ctx, ctx.getResources().getString(R.string.dialog_fin_lic));
            }

            _egedit.apply();

        }else {
            _egedit.putBoolean("DEMO_MODE", true);
            _egedit.apply();
            result.setDemoMode(true);
            result.setRemainingDays("0");
        }
        return result;
    }

    /**
     * Appends zeros until the ID is 16 characters, so a 13-character ID gets "000"; IDs of 16 or
     * more come back unchanged. deviceID must be non-null.
     */
    public static String padKey(String deviceID) {

        String result = deviceID;
        int len = deviceID.length();

        for (int j = 0; j < (16 - len); j++) {

            result += "0";
        }
        return result;
    }

    /**
     * Message dialog that outside touches do not close; only its OK button dismisses it.
     */
    public static void showExpiredDialog(Context context, String message) {
        final Dialog dialog = new Dialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog_NoActionBar));
        dialog.setTitle(context.getResources().getString(R.string.dialog_advertencia_title));
        dialog.setContentView(R.layout.dialog_msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);
        TextView mensaje = (TextView) dialog.findViewById(R.id.message_text);
        Button okBoton = (Button) dialog.findViewById(R.id.btn);
        okBoton.setText(context.getString(R.string.dialog_advertencia_btn_ok));
        okBoton.setOnClickListener(new DismissOnButtonClickListener(okBoton, dialog));
        mensaje.setText(message);
        dialog.show();
    }

    public static boolean isDemoMode(Context context) {
        SharedPreferences _g = context.getSharedPreferences("CUSTOM_PREFS",
                Context.MODE_PRIVATE);
        // A missing DEMO_MODE counts as demo mode.
        return _g.getBoolean("DEMO_MODE", true);
    }

    public static boolean isEulaAgreed(Context context) {
        SharedPreferences _g = context.getSharedPreferences("CUSTOM_PREFS",
                Context.MODE_PRIVATE);
        // A missing EULA_AGREED counts as not agreed.
        return _g.getBoolean("EULA_AGREED", false);
    }

    /**
     * Defaults describe demo mode with "0" remaining days, so a status no check changed reads as
     * unlicensed.
     */
    public static class LicenseStatus{
        public boolean demoMode = true;
        public String remainingDays = "0";

        public void setRemainingDays(String remainingDays) {
            this.remainingDays = remainingDays;
        }

        public void setDemoMode(boolean demoMode) {
            this.demoMode = demoMode;
        }
    }
}
