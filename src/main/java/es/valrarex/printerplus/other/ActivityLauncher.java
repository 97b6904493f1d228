/*
 * Static helpers that start screens outside the app. One opens a mail chooser addressed to the
 * support address, with the app name and version as the subject. The other views the vendor web
 * page. Both add FLAG_ACTIVITY_NEW_TASK, so any Context can call them, not only an Activity.
 */
package es.valrarex.printerplus.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import es.valrarex.printerplus.R;

/**
 * Opens the outside screens of the main screen: an e-mail to support, and the vendor's web page.
 */
public class ActivityLauncher {

    public static void openEmail(Context context) {
        // If the package lookup fails, the version stays empty and the subject is the app name
        // followed by a space.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + version);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.email_us)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.vendor_web))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
