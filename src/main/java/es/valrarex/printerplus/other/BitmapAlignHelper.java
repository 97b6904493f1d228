package es.valrarex.printerplus.other;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * Places, joins and cuts bitmaps at the paper width, on white.
 */
public class BitmapAlignHelper {

    /** Height of the strips that splitBitmap cuts, in dots. */
    static final int STRIP_HEIGHT = 1000;

    /**
     * A white width by height bitmap with src at the top, on the left (0), centre (1) or right (2).
     */
    public static Bitmap alignBitmap(int width, int height, Bitmap src, int align) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new bitmap is transparent, so white is painted first and uncovered areas print as
        // white.
        canvas.drawColor(Color.WHITE);
        // For example, width 384 and src width 200 give centre x = 92 and right x = 184. A src
        // wider than width gives a negative x and is cut off.
        int x = align == 1 ? (width - src.getWidth()) / 2 : align == 2 ? width - src.getWidth() : 0;
        canvas.drawBitmap(src, x, 0, null);
        return bitmap;
    }

    /**
     * Makes an image ready to print: its transparent parts become white, and with grayscale true
     * its colours become grey levels.
     */
    public static Bitmap processBitmap(Bitmap src, boolean grayscale) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Transparent pixels of src end up white, because src is drawn over white.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, 0, 0, null);
        return grayscale ? MyRCDither.toGrayscale(bitmap) : bitmap;
    }

    /**
     * first above second, on white, as wide as the wider; a null side gives the other one.
     */
    public static Bitmap mergeBitmaps(Bitmap first, Bitmap second) {
        if (first == null) return second;
        if (second == null) return first;
        // When the widths differ, the narrower image leaves white to its right.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(first.getWidth(), second.getWidth()), first.getHeight() + second.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, 0, first.getHeight(), null);
        return bitmap;
    }

    /**
     * Cuts a tall bitmap, top to bottom, into strips of at most STRIP_HEIGHT.
     */
    public static ArrayList<Bitmap> splitBitmap(Bitmap src) {
        ArrayList<Bitmap> strips = new ArrayList<>();
        // A height of 0 gives an empty list.
        for (int top = 0; top < src.getHeight(); top += STRIP_HEIGHT) {
            // The last strip holds the rest; for example, height 2500 gives strips of 1000, 1000
            // and 500.
            strips.add(Bitmap.createBitmap(src, 0, top, src.getWidth(), Math.min(STRIP_HEIGHT, src.getHeight() - top)));
        }
        return strips;
    }
}
