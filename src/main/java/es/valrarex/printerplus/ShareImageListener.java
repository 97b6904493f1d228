/*
 * Joins the preview bitmaps top to bottom into one image, and in demo mode stamps a half-size logo
 * in its bottom-right corner. The result is saved as image_to_share and handed to the share flow
 * as image/png. Nothing happens while previews is null.
 */
package es.valrarex.printerplus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import es.valrarex.printerplus.other.FileShare;
import es.valrarex.printerplus.other.FileSizeUtils;

class ShareImageListener implements View.OnClickListener {
    final SharedContent content;

    ShareImageListener(SharedContent content) {
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        if (content.previews != null) {
            Bitmap[] bitmaps = content.previews;

            //Bitmap final para armar el reporte
            Bitmap finalBmp = null;
            int totalh = 0;
            // The output width comes from the first bitmap. Wider pages are clipped on the right,
            // and narrower ones leave transparent space.
            int ancho = bitmaps[0].getWidth();
            for (int i=0; i<bitmaps.length; i++)
                totalh += bitmaps[i].getHeight();
            finalBmp = Bitmap.createBitmap(bitmaps[0].getWidth(), totalh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBmp);
            // y advances by each page's height, so pages 300 and 200 high are drawn at y 0 and 300
            // in a 500-high image.
            for (int i=0, y=0; i<bitmaps.length; y+=bitmaps[i].getHeight(), i++) {
                canvas.drawBitmap(bitmaps[i],0,y, null);
            }
            if (LicenseManager.isDemoMode(content.context)) {
                Bitmap printerplus_watermark = BitmapFactory.decodeResource(content.context.getResources(), R.drawable.printer_plus_logo);
                printerplus_watermark = Bitmap.createScaledBitmap(printerplus_watermark, printerplus_watermark.getWidth()/2, printerplus_watermark.getHeight()/2, true);
                // Placing the logo at the image width minus the logo width, and the total height
                // minus the logo height, pins it to the bottom-right corner.
                canvas.drawBitmap(printerplus_watermark, ancho - printerplus_watermark.getWidth(), totalh - printerplus_watermark.getHeight(), null);
            }
            //Compartir el reporte
            String filename = "image_to_share";
            String pathfile = FileSizeUtils.saveBitmapAsPng(filename, finalBmp);
            // Sharing is skipped when saving returned a null or empty path.
            if (pathfile != null && !pathfile.isEmpty()) {
                String mime = "image/png";
                FileShare.shareFile(content.context, pathfile, mime);
            }
        }
    }
}
