/*
 * Renders the preview field's text into one bitmap on a worker thread, stores it in previewBitmap
 * on the edit screen, then posts the screen's refresh runnable so it gets shown.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.SharedPreferences;

import es.valrarex.printerplus.other.PrintHelper;

class PreviewRenderTask implements Runnable {
    final PreviewClickListener3 parent;
    PreviewRenderTask(PreviewClickListener3 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        SharedPreferences sharedPreferences = parent.editReport.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        float textSizeMult = sharedPreferences.getFloat("TEXT_SIZE_MULTIPLIER", 1.0f);
        float stretch = PrintHelper.computeTextSize(textSizeMult, 1);
        int ancho_de_papel = PrintHelper.getPaperWidth(sharedPreferences);
        // Paper width and the text-size multiplier come from the saved preferences, and the
        // multiplier defaults to 1.0 when none is stored. The four trailing zeros are passed to
        // the renderer unchanged.
        parent.editReport.previewBitmap = PrintHelper.renderTextBitmap(
                parent.editReport.getBaseContext(),
                parent.editReport.fontRegular,
                parent.editReport.fontMono, parent.textField.getText().toString(), ancho_de_papel,
                textSizeMult, stretch, 0, 0, 0, 0);
        // The result is shown through refreshHandler rather than here, because this method runs on
        // the thread the click listener started.
        parent.editReport.refreshHandler.post(parent.editReport.refreshRunnable);
    }
}
