/*
 * Renders the text preview on the worker thread started by TextPreviewClickListener. It reads the
 * text size multiplier and paper width from the CUSTOM_PREFS preferences. From the dialog widgets
 * it reads the size level, style flags, alignment and text. PrintHelper.renderTextBitmap draws the
 * bitmap, which is stored in the shared adapter.previewImage field. The adapter's refresh task is
 * then posted to the main handler, which shows it.
 */
package es.valrarex.printerplus.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.other.PrintHelper;

/**
 * Renders the text preview image in a background thread.
 *
 */
class TextPreviewTask implements Runnable {

    final TextPreviewClickListener source;

    TextPreviewTask(TextPreviewClickListener source) {
        this.source = source;
    }

    @Override
    public void run() {
        // The thread needs a Looper before Looper.loop() at the end, which is quit first, so this
        // thread ends after posting the refresh.
        Looper.prepare();
        SharedPreferences sharedPref = source.adapter.context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        // Without a saved multiplier, 1f is used.
        float textSizeFactor = sharedPref.getFloat("TEXT_SIZE_MULTIPLIER", 1f);

        // The size level matches the add listener: progress 0 gives level 1, and progress 4 gives
        // level 5.
        float textSize = PrintHelper.computeTextSize(textSizeFactor, source.sizeBar.getProgress() + 1);

        // Flags
        boolean isBold = source.boldBox.isChecked();
        boolean isUnderlined = source.underlineBox.isChecked();
        boolean reverseMode = source.reverseBox.isChecked();

        // Alignment
        int alignment = 0;
        // With no default branch, alignment stays 0 when nothing or another id is checked.
        switch (source.alignGroup.getCheckedRadioButtonId()) {
            case R.id.dialog_test_text_rg_align_center:
                alignment = 1;
                break;
            case R.id.dialog_test_text_rg_align_right:
                alignment = 2;
                break;
        }

        // Density
        int density = PrintHelper.getPaperWidth(sharedPref);

        // The three booleans go to the renderer as 1 or 0. For example, bold only gives underline
        // 0, bold 1 and reverse 0.
        source.adapter.previewImage =
                PrintHelper.renderTextBitmap(
                        source.adapter.getContext(),
                        source.adapter.monoFont,
                        source.adapter.monoFontAlt,
                        source.input.getText().toString(),
                        density,
                        textSizeFactor,
                        textSize,
                        isUnderlined ? 1 : 0,
                        isBold ? 1 : 0,
                        reverseMode ? 1 : 0,
                        alignment
                );
        // previewImage is assigned before this post, so the refresh task on the main thread reads
        // the bitmap just rendered.
        source.adapter.mainHandler.post(source.adapter.refreshTask);
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
