/*
 * Builds the preview bitmaps for the shared content on a worker thread, with progress-dialog
 * messages 21841 and 21842 sent to progressHandler around the work. When the content has text, it
 * renders that text into page bitmaps using the saved text-size multiplier and paper width.
 * Otherwise it reuses any bitmaps already loaded. A finished set ends up in content.previews, and
 * reportHandler gets message 273 to reload.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.Message;

import es.valrarex.printerplus.other.PrintHelper;

import java.util.ArrayList;

class ReportBitmapLoader implements Runnable {
    final SharedContent content;
    ReportBitmapLoader(SharedContent content) {
        this.content = content;
    }

    @Override
    public void run() {
        // A looper is prepared so that handler-backed calls made from this thread have a queue to
        // post to.
        Looper.prepare();
        //Progress dialog
        Message m = content.progressHandler.obtainMessage();
        m.what = 21841;
        // The PDTEXT entry carries the waiting text that the progress dialog shows.
        m.getData().putString("PDTEXT", content.context.getString(R.string.message_wait_report_loading));
        content.progressHandler.sendMessage(m);
        if (!content.text.isEmpty()) {
            SharedPreferences sharedPreferences = content.context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
            float textSizeMult = sharedPreferences.getFloat("TEXT_SIZE_MULTIPLIER", 1.0f);

            //Definir las fuentes que se usarán
            Typeface fontRegular = Typeface.createFromAsset(content.context.getAssets(), "fonts/NotoMono-Regular.ttf");
            // Both typefaces load the same font file, so regular and mono text come out alike.
            Typeface fontMono = Typeface.createFromAsset(content.context.getAssets(), "fonts/NotoMono-Regular.ttf");
            float stretchFactor = PrintHelper.computeTextSize(textSizeMult, 1);
            int ancho_de_papel = PrintHelper.getPaperWidth(sharedPreferences);
            ArrayList<Bitmap> bitmaps = PrintHelper.renderTextBitmaps(content.context, fontRegular, fontMono, content.text, ancho_de_papel,
                    textSizeMult, stretchFactor, 0, 0, 0, 0);
            // The list is copied into a new array, so previews holds exactly as many pages as the
            // renderer returned.
            content.previews = new Bitmap[bitmaps.size()];
            for (int i = 0; i < bitmaps.size(); i++) {
                content.previews[i] = bitmaps.get(i);
            }
            //Enviamos señal a la clase para que se recargue
            content.reportHandler.sendEmptyMessage(273);
        } else {
            //Enviamos señal a la clase para que se recargue
            if (content.bitmaps != null) {
                // With no text and no loaded bitmaps, previews stays as it was and no reload
                // message is sent, though the progress dialog is still dismissed.
                content.previews = content.bitmaps;
                content.reportHandler.sendEmptyMessage(273);
            }
        }
        //dismiss progress dialog
        content.progressHandler.sendEmptyMessage(21842);
        // Runs what is queued on this thread's looper, then the thread ends.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
