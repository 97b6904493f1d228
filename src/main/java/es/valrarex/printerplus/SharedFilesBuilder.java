/*
 * Background job that renders the shared content's uri into page bitmaps sized to the configured
 * paper width. It saves each page under a name built from its index and then starts the content's
 * worker. Any exception during rendering or saving is printed, and the job ends without starting
 * the worker.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import es.valrarex.printerplus.other.FileSizeUtils;
import es.valrarex.printerplus.other.PrintHelper;

class SharedFilesBuilder implements Runnable{

    final SharedContent content;

    SharedFilesBuilder(SharedContent content) {
        this.content = content;
    }

    @Override
    public void run(){
        // Gives this background thread a Looper so that code run during rendering can create
        // handlers; loop() at the end runs what they queued, then the thread ends.
        Looper.prepare();
        int top;
        int bot;
        float mult;

        SharedPreferences customPrefs = content.context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);

        top = PrintHelper.getPaperWidth(customPrefs);
        // When unset, the margin defaults to 0 and the image multiplier to 1.0.
        bot = customPrefs.getInt("MARGIN_LATERAL", 0);
        mult = customPrefs.getFloat("IMAGE_MULT", 1.0F);
        try {
            content.bitmaps = content.renderPdfPagesForWidth(content.context, content.uri, top, bot, mult);
            // A null result skips saving and leaves the worker unstarted, and imagePaths keeps
            // whatever value it had before.
            if(content.bitmaps != null) {
                content.imagePaths = new String[content.bitmaps.length];
                for (int i = 0; i < content.bitmaps.length; i++) {
                    // Names follow the page index, for example file_to_share_0 and file_to_share_1
                    // for two pages, and each returned path lands at the same index as its bitmap.
                    content.imagePaths[i] = FileSizeUtils.saveBitmapAsNpg("file_to_share_" + Integer.toString(i), content.bitmaps[i]);
                }
                content.startWorker();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }

}
