/*
 * Static helpers that build and show progress dialogs and long toasts. Both dialog builders show
 * the dialog at once and return it. Because the dialog cannot be cancelled, the caller must
 * dismiss it.
 */
package es.valrarex.printerplus.other;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class DialogUtils {

    public static ProgressDialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    /**
     * Determinate bar that starts at 0 of maxProgress; the caller moves it forward through the
     * returned dialog's setProgress.
     */
    public static ProgressDialog showHorizontalProgressDialog(Context context, String message, int maxProgress) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(maxProgress);
        dialog.setProgress(0);
        dialog.show();
        return dialog;
    }

    public static void showToastRes(Context context, int textRes) {
        // The string resource is resolved first, so an unknown id throws before any toast is made.
        Toast.makeText(context, context.getString(textRes), Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

}
