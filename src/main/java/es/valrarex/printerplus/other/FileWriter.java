/*
 * Writes a string as a text file into the RCTI/Printer+ folder of public external storage,
 * creating the folder if needed, and returns whether the write succeeded.
 */
package es.valrarex.printerplus.other;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileWriter {

    public static boolean writeTextFile(String name, String text) {
        boolean wrote = false;
        File root = Environment.getExternalStoragePublicDirectory("/RCTI/Printer+/");

        if (!root.exists()) root.mkdirs();

        File npcFile = new File(root, name);

        try {
            // Goes ahead for a new file or an existing regular file, which is overwritten; a
            // directory with that name gives false.
            if(npcFile.createNewFile() || npcFile.isFile()) {
                FileOutputStream fOut = new FileOutputStream(npcFile);
                // Text is encoded with the platform default charset.
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                try {
                    myOutWriter.append(text);
                    myOutWriter.close();
                    fOut.flush();
                } finally {
                    fOut.close();
                }
                wrote = true;
            }
        } catch (IOException e) { }

        return wrote;
    }

}
