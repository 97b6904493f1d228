/*
 * Prepares one printable image from the shared content's uri. It scales the image to the saved
 * paper width, crops it by the counts MyRCDither's findtop and findbot return, aligns it, saves it
 * as a PNG and then starts the content's worker. Progress-dialog messages 21841 and 21842 bracket
 * the work, and the dismiss is sent even when an exception is caught.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Message;

import es.valrarex.printerplus.other.BitmapAlignHelper;
import es.valrarex.printerplus.other.FileSizeUtils;
import es.valrarex.printerplus.other.MyRCDither;
import es.valrarex.printerplus.other.PrintHelper;

class ReportPreviewRenderer implements Runnable {
    final SharedContent content;
    ReportPreviewRenderer(SharedContent content) {
        this.content = content;
    }

    @Override
    public void run() {
        Message m;
        m = content.progressHandler.obtainMessage();
        m.what = 21841;
        m.getData().putString("PDTEXT", content.context.getString(R.string.message_wait_report_loading));
        content.progressHandler.sendMessage(m);
        SharedPreferences sharedPreferences = content.context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        int ancho_de_papel = PrintHelper.getPaperWidth(sharedPreferences);
        //Limitar ancho
        int maxancho = 1000;
        // Paper width is capped at 1000, so a saved width of 1200 renders at 1000 while 576 stays
        // 576.
        ancho_de_papel = (ancho_de_papel>maxancho) ? maxancho : ancho_de_papel;

        int margenlat = sharedPreferences.getInt("MARGIN_LATERAL", 0);
        float multfactor = sharedPreferences.getFloat("IMAGE_MULT", 1f);
        try {
            content.bitmaps = new Bitmap[1];
            //Obtenemos la bitmap a la que se le cargará la imagen
            Bitmap bmp = SharedContent.loadWhiteBackgroundBitmap(content.context, content.uri);
            // Height follows the source's aspect ratio. For example, a 400x800 source on 576-wide
            // paper with IMAGE_MULT 1.5 loads at 864x1728.
            float ratio = (float) bmp.getHeight() / (float) bmp.getWidth();
            int widthToLoad = (int)(ancho_de_papel * multfactor);
            int heightToLoad = (int)(widthToLoad * ratio);
            Bitmap resizedbmp = Bitmap.createScaledBitmap(bmp, widthToLoad, heightToLoad, false);

            int toppos = MyRCDither.findtop(resizedbmp);
            int botpos = MyRCDither.findbot(resizedbmp);
            // The canvas keeps the paper width while the scaled image may be wider, so anything
            // past the paper edge is cut off. The canvas height subtracts the top and bottom
            // counts.
            bmp = Bitmap.createBitmap(ancho_de_papel, heightToLoad-(toppos+botpos), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            // Drawing at -toppos shifts the image up by the top count. A positive MARGIN_LATERAL
            // shifts it left by that many pixels, which trims its left edge.
            canvas.drawBitmap(resizedbmp, -margenlat, -toppos, null);
            content.bitmaps[0] = BitmapAlignHelper.processBitmap(bmp, false);
            // Each bitmap is saved under file_to_share plus its index, so the single image here is
            // stored as file_to_share0.
            content.imagePaths = new String[content.bitmaps.length];
            for (int i=0; i<content.bitmaps.length; i++)
                content.imagePaths[i] = FileSizeUtils.saveBitmapAsPng("file_to_share"+Integer.toString(i), content.bitmaps[i]);
            //Proceso de vista previa
            content.startWorker();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //dismiss progress dialog
        content.progressHandler.sendEmptyMessage(21842);
    }
}
