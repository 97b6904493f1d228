/*
 * Asks the update server about the installed version. checkForUpdate reads the app's own version
 * name, builds a packname and appver query, and runs VersionInfoTask on a new thread that reports
 * to the given handler.
 */
package es.valrarex.printerplus.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

/**
 * Class for service requests.
 */

public class ServiceRegistry {

    /**
     * Splits the same way as LicenseKeyParser.buildQuery: the pairs after the first ? become query
     * parameters, and each needs key=value with a non-empty value.
     */
    public static Uri.Builder parseQuery(String url){
        Uri.Builder builder = new Uri.Builder();
        String[] gets = url.split("\\?");
        for (String val : gets[1].split("&")){
            String[] req = val.split("=");
            builder.appendQueryParameter(req[0],req[1]);
        }
        return builder;
    }

    public static void checkForUpdate(Context context,Handler handler){
        PackageInfo pInfo = null;
        String p_version;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // If the package lookup failed, the version is empty and VersionInfoTask then sends no
        // request.
        if (pInfo != null) {
            p_version = pInfo.versionName;
        } else {
            p_version = "";
        }

        String query = "?packname="+context.getPackageName()+"&appver="+p_version;
        VersionInfoTask connectPaypalTask = new VersionInfoTask(p_version,query,handler);
        Thread connectThread = new Thread(connectPaypalTask);
        connectThread.start();
    }




}
