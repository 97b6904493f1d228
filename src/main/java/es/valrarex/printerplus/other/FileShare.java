/*
 * Hands a file, given by path, to another app through an ACTION_SEND intent with the given MIME
 * type.
 */
package es.valrarex.printerplus.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class FileShare {

    public static void shareFile(Context context, String fileName, String mime) {
        File targetFile = new File(fileName);

        Uri fileUri;
        // From API 24 a content URI is built through the FileProvider whose authority is the
        // package name plus ".vista.GenFileProvider"; earlier versions use a plain file URI.
        if(Build.VERSION.SDK_INT >= 24)
            fileUri = android.support.v4.content.FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".vista.GenFileProvider", targetFile);
        else
            fileUri = Uri.fromFile(targetFile);

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType(mime);
        i.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Lets the receiving app read the content URI.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(i);
    }

}
