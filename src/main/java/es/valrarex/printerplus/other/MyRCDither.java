package es.valrarex.printerplus.other;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Image helpers. The native methods belong to the "dither" library, which this build does not
 * ship; nothing calls them.
 */
public class MyRCDither {

    public static Bitmap dither(Bitmap source) {
        return ditherFloydSteinberg(source);
    }

    public static native byte[] bmpgetbytes(Bitmap source);

    /**
     * Works on a grayscale copy, so the source bitmap is left unchanged and the returned bitmap is
     * a new one.
     */
    public static Bitmap ditherFloydSteinberg(Bitmap source) {
        Bitmap bitmap = toGrayscale(source);
        floydSteinbergNative(bitmap);
        return bitmap;
    }

    /**
     * Number of blank rows at the top; a blank bitmap gives its height.
     */
    public static int findtop(Bitmap s) {
        int top = 0;
        while (top < s.getHeight() && isBlankRow(s, top)) top++;
        return top;
    }

    /**
     * Number of blank rows at the bottom; a blank bitmap gives its height.
     */
    public static int findbot(Bitmap b) {
        int bot = 0;
        while (bot < b.getHeight() && isBlankRow(b, b.getHeight() - 1 - bot)) bot++;
        return bot;
    }

    /**
     * A row is blank when every pixel is transparent or near white.
     */
    private static boolean isBlankRow(Bitmap b, int y) {
        int[] row = new int[b.getWidth()];
        b.getPixels(row, 0, row.length, 0, y, row.length, 1);
        for (int p : row) {
            if (Color.alpha(p) != 0 && (Color.red(p) < 0xF0 || Color.green(p) < 0xF0 || Color.blue(p) < 0xF0)) return false;
        }
        return true;
    }

    /**
     * Saturation 0 removes colour while keeping alpha; the output is always ARGB_8888 and the same
     * size as the source.
     */
    public static Bitmap toGrayscale(Bitmap source) {
        Bitmap bmpGrayscale = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(source, 0f, 0f, paint);
        return bmpGrayscale;
    }

    public static native void floydSteinbergNative(Bitmap source);

}
