package es.valrarex.printerplus.other;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Image helpers backed by the "dither" native library, which is loaded when the class is first
 * used.
 */
public class MyRCDither {

    static {
        System.loadLibrary("dither");
    }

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

    public static native int findtop(Bitmap s);
    public static native int findbot(Bitmap b);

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
