package es.valrarex.printerplus.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import es.valrarex.printerplus.other.PrintHelper;

/**
 * Renders the default preview image in a background thread.
 *
 */
class DefaultPreviewTask implements Runnable {

    final DefaultPreviewClickListener source;

    DefaultPreviewTask(DefaultPreviewClickListener source) {
        this.source = source;
    }

    @Override
    public void run() {
        // The Looper is quit before Looper.loop() below, so the loop only runs what is queued and
        // the thread ends after the refresh is posted.
        Looper.prepare();
        SharedPreferences sharedPref = source.adapter.context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        float textSizeFactor = sharedPref.getFloat("TEXT_SIZE_MULTIPLIER", 1f);

        // Uses size level 1 with no underline, bold, reverse or alignment, which is the plain
        // default style.
        float textSize = PrintHelper.computeTextSize(textSizeFactor, 1);

        // Density
        int density = PrintHelper.getPaperWidth(sharedPref);

        source.adapter.previewImage =
                PrintHelper.renderTextBitmap(
                        source.adapter.context,
                        source.adapter.monoFont,
                        source.adapter.monoFontAlt,
                        source.input.getText().toString(),
                        density,
                        textSizeFactor,
                        textSize,
                        0, 0, 0, 0
                );
        // The preview is shown on the main thread because it touches views.
        source.adapter.mainHandler.post(source.adapter.refreshTask);
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
