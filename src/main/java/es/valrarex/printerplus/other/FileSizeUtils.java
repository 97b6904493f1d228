/*
 * File helpers for the app folder "RCTI/Printer+" under the public external storage root. It holds
 * named records with the .rcti extension, exported images, and a tmp subfolder for copies of
 * shared content and PNG renderings. Record methods take bare names, and getRecordFile adds the
 * folder and extension. Most failures come back as return values (null, an empty string, false or
 * 0) instead of exceptions. copyUriToTmpFile wipes tmp first, so a temporary file lasts only until
 * the next such copy.
 */
package es.valrarex.printerplus.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import es.valrarex.printerplus.log.AppLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class FileSizeUtils {

    private static final String TMP_FOLDER = "/RCTI/Printer+/tmp/";

    private static final String FILE_EXT = ".rcti";

    /**
     * Copies the content behind a URI into tmp, named after the last segment of the URI path: path
     * "/docs/scan.pdf" gives tmp/scan.pdf. It returns null on any exception, including a URI with
     * no path.
     */
    public static File copyUriToTmpFile(Context context, Uri targetUri) {
        File tmpFile = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            // Wipes and recreates tmp, which deletes any earlier temporary file, including one
            // written by saveBitmapAsPng.
            prepareTmpDirectory();

            in = context.getContentResolver().openInputStream(targetUri);
            String path = targetUri.getPath();

            int uriSlashIndex = path.lastIndexOf("/");
            // A path with no slash, or whose only slash is its first character, is used whole from
            // index 0; for example, "scan.pdf" stays "scan.pdf".
            String fileName = path.substring(uriSlashIndex > 0 ? uriSlashIndex + 1 : 0);

            tmpFile = getTmpFile(fileName);

            if(!tmpFile.exists()) tmpFile.createNewFile();

            // The copy is readable and writable by all users, unlike the owner-only files that
            // saveBitmapAsPng creates.
            tmpFile.setWritable(true, false);
            tmpFile.setReadable(true, false);
            tmpFile.setExecutable(true, false);

            out = new FileOutputStream(tmpFile);
            // Copies in 1 KB chunks until read reports the end of the stream.
            byte buf[] = new byte[1024];
            int len;
            while((len = in.read(buf)) > 0) out.write(buf, 0, len);
            out.close();
            in.close();
        }
        catch (Exception e) {
            AppLogger.log("ERROR: " + e.getMessage());
            e.printStackTrace();
            // Both streams are closed here because the close calls inside try are skipped when a
            // failure occurs.
            try { if (out != null) out.close(); } catch (IOException ignored) { }
            try { if (in != null) in.close(); } catch (IOException ignored) { }
            return null;
        }

        return tmpFile;
    }

    public static String formatSize(long fileSize) {
        // Converts bytes to kilobytes with two decimals, using a US locale so the separator is
        // always a dot: 1536 gives "1.50" and 0 gives "0.00".
        double sizeInKb = fileSize / 1024d;
        return String.format(Locale.US, "%.2f", sizeInKb);
    }

    /**
     * Writes the bitmap as tmp/<fileName>.png and returns its absolute path. Only I/O failures are
     * caught, and they return an empty string.
     */
    public static String saveBitmapAsPng(String fileName, Bitmap bm) {

        String failedMessage = "File write exception";
        try {
            Bitmap finalBitmap = bm.copy(bm.getConfig(), true);
            Bitmap newFinalBitmap = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight(), finalBitmap.getConfig());

            // The white background drawn under the copy turns transparent pixels white in the PNG.
            newFinalBitmap.eraseColor(Color.WHITE);

            Canvas canvas = new Canvas(newFinalBitmap);
            canvas.drawBitmap(finalBitmap, 0, 0, null);

            // Only the working copy is recycled; the caller's bitmap is left untouched.
            finalBitmap.recycle();

            File tmpFile = getTmpFile(fileName + ".png");

            if(!tmpFile.exists()) tmpFile.createNewFile();

            tmpFile.setWritable(true, true);
            tmpFile.setReadable(true, true);
            tmpFile.setExecutable(true, true);

            FileOutputStream out = new FileOutputStream(tmpFile);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            newFinalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.flush();
            bos.close();

            return tmpFile.getAbsolutePath();

        } catch (FileNotFoundException ex) {
            failedMessage = "No file found";
        } catch (IOException ex) {
            failedMessage = "File write exception";
        }

        AppLogger.log(failedMessage);
        return "";
    }

    public static void prepareTmpDirectory() {
        try {
            File tmpFolder = Environment.getExternalStoragePublicDirectory(TMP_FOLDER);
            // The whole tmp folder and its contents are deleted before it is recreated empty and
            // open to all users.
            if(tmpFolder.exists()) {
                deleteRecursive(tmpFolder);
                tmpFolder = Environment.getExternalStoragePublicDirectory(TMP_FOLDER);
            }
            tmpFolder.mkdirs();
            tmpFolder.setWritable(true, false);
            tmpFolder.setReadable(true, false);
            tmpFolder.setExecutable(true, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean deleteRecursive(File fileOrDirectory)
    {
        // Children are deleted first because File.delete fails on a directory that is not empty.
        // Only the result for the top entry is returned.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        return fileOrDirectory.delete();
    }

    /**
     * Copies src to dst in 512-byte chunks and overwrites dst; any exception gives false.
     */
    public static boolean copyFile(File src, File dst) {
        boolean copied = false;
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(src));
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(dst));
            byte[] buffer = new byte[512];
            int read;
            while ((read = in.read(buffer, 0, buffer.length)) > 0) out.write(buffer, 0, read);
            out.flush();
            out.close();
            in.close();
            copied = true;
        }
        catch (Exception ex) { }
        return copied;
    }

    public static boolean duplicateFile(String fileName) {
        File src = getRecordFile(fileName);
        // For "notes" the copy is "notes(copy).rcti", so duplicating again overwrites that copy.
        File dst = getRecordFile(fileName + "(copy)");

        return copyFile(src, dst);
    }

    public static boolean renameFile(String oldName, String newName) {
        boolean renamed = false;
        try {
            File oldFile = getRecordFile(oldName);
            // Returns false when the old record is missing; otherwise it returns the result of
            // File.renameTo.
            if (oldFile.exists()) renamed = oldFile.renameTo(getRecordFile(newName));
        }
        catch (Exception ignored) { }
        return renamed;
    }

    /**
     * Works like saveBitmapAsPng, but the PNG data goes into the app folder itself with the .npg
     * extension and can be read by all users.
     */
    public static String saveBitmapAsNpg(String fileName, Bitmap bm) {

        String failedMessage = "File write exception";
        try {
            Bitmap finalBitmap = bm.copy(bm.getConfig(), true);
            Bitmap newFinalBitmap = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight(), finalBitmap.getConfig());

            newFinalBitmap.eraseColor(Color.WHITE);

            Canvas canvas = new Canvas(newFinalBitmap);
            canvas.drawBitmap(finalBitmap, 0, 0, null);

            finalBitmap.recycle();

            File tmpFile = getPublicFile(fileName + ".npg");

            if(!tmpFile.exists()) tmpFile.createNewFile();

            tmpFile.setWritable(true, true);
            tmpFile.setReadable(true, false);
            tmpFile.setExecutable(true, false);

            FileOutputStream out = new FileOutputStream(tmpFile);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            newFinalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.flush();
            bos.close();

            return tmpFile.getAbsolutePath();

        } catch (FileNotFoundException ex) {
            failedMessage = "No file found";
        } catch (IOException ex) {
            failedMessage = "File write exception";
        }

        AppLogger.log(failedMessage);
        return "";
    }

    public static boolean createFile(String fileName) {
        boolean created = false;
        try {
            // An empty name or an existing record gives false, so true means a new empty record
            // was made.
            if(!fileName.isEmpty()) {
                File newRecord = getRecordFile(fileName);
                if(!newRecord.exists()) created = newRecord.createNewFile();
            }
        }
        catch (Exception ignored) { }
        return created;
    }

    public static boolean deleteFile(String fileName) {
        return deleteRecursive(getRecordFile(fileName));
    }

    /**
     * Takes a full path, unlike the record helpers, which take bare names.
     */
    public static boolean fileExists(String path) {
        boolean exists = false;
        try {
            exists = new File(path).exists();
        }
        catch (Exception ignored) { }
        return exists;
    }

    public static File getRecordFile(String fileName) {
        // For "notes" this resolves to RCTI/Printer+/notes.rcti under the public external storage
        // root.
        return Environment.getExternalStoragePublicDirectory("/RCTI/Printer+/" + fileName + FILE_EXT);
    }

    public static File getPublicFile(String fileName) {
        return Environment.getExternalStoragePublicDirectory("/RCTI/Printer+/" + fileName);
    }

    public static File getTmpFile(String fileName) {
        return Environment.getExternalStoragePublicDirectory(TMP_FOLDER + fileName);
    }

    /**
     * A missing record gives 0, the same as an empty one.
     */
    public static long getFileLength(String fileName) {
        long length = 0;
        try {
            File recordFile = getRecordFile(fileName);
            if (recordFile.exists()) length = recordFile.length();
        }
        catch (Exception ignored) { }
        return length;
    }

}
