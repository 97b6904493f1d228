package es.valrarex.printerplus.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Store helpers: whether a store app is installed, and the app's page in the store that the
 * device has (Play Store, else Amazon Appstore, else the Play Store web page).
 */
public class AppUpdater {

    /**
     * True when the package manager knows the package under this name.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void update(Context context) {
        String pkg = context.getPackageName();
        // Checks the Play Store app first, then the Amazon Appstore app, and otherwise falls back
        // to a web link that a browser can open.
        String link = isPackageInstalled(context, "com.android.vending") ? "market://details?id=" + pkg
                : isPackageInstalled(context, "com.amazon.venezia") ? "amzn://apps/android?p=" + pkg
                : "https://play.google.com/store/apps/details?id=" + pkg;
        // NEW_TASK is needed because the context may not be an Activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
