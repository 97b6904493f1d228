/*
 * Builds the app's folder and data file paths under the external storage root, and defines the
 * print item kinds, each with a numeric id and an icon resource.
 */
package es.valrarex.printerplus.a;

import android.content.Context;
import android.os.Environment;

import es.valrarex.printerplus.R;

import java.io.File;

public class StoragePaths {
    public static String getAppDirectory(Context c) {
        // For a root R, this gives R/ACME/GEN, and getDataFilePath adds /wprnt.data to that same
        // folder.
        return getExternalStoragePath(c) + File.separator + "ACME/GEN";
    }

    public static String getDataFilePath(Context c) {
        return getExternalStoragePath(c) + File.separator + "ACME/GEN" + File.separator + "wprnt.data";
    }

    public static String getExternalStoragePath(Context c) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // kinds of print items with their id and icon
    public enum PrintItemType {
        /**
         * Ids run from 0 to 6 in declaration order, matching each constant's ordinal.
         */
        TEXTO(0, R.drawable.ic_text),
        IMAGEN(1, R.drawable.ic_picture),
        CODIGO_BARRAS(2, R.drawable.ic_bcode),
        CODIGO_QR(3, R.drawable.ic_qrcode),
        CODIGO_HTML(4, R.drawable.ic_html),
        DATE_TIME(5, R.drawable.ic_datetime),
        SERIAL_NUMBER(6, R.drawable.ic_serialnumber);

        public int id;
        public int iconRes;

        PrintItemType(int id, int iconRes) {
            this.id = id;
            this.iconRes = iconRes;
        }
    }
}
