package es.valrarex.printerplus.printcom.models.util;

import android.graphics.Bitmap;

public class ImgTools {

    /**
     * src scaled to the given width, keeping its aspect ratio.
     */
    public static Bitmap getResizedBitmap(Bitmap src, int width) {
        // For example, 800 by 600 scaled to width 384 gives 384 by 288. At least 1 row, so a very
        // wide image keeps some height.
        int height = Math.max(1, Math.round((float) src.getHeight() * width / src.getWidth()));
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
