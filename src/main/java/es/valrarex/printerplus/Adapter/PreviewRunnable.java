/*
 * Renders the preview bitmap off the UI thread from the dialog's settings. It reads the size
 * multiplier and paper width from CUSTOM_PREFS and turns the controls into numbers for
 * PrintHelper.renderTextBitmap. The result goes into the adapter's previewImage, and refreshTask
 * is then posted to mainHandler so the view update runs on that handler's thread.
 */
package es.valrarex.printerplus.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.other.PrintHelper;

class PreviewRunnable implements Runnable {
    final PreviewClickListener listener;
    PreviewRunnable(PreviewClickListener p) {
        this.listener = p;
    }
    @Override
    public void run() {
        // Prepares a Looper on this thread; it is quit before loop() at the end, so the thread exits.
        Looper.prepare();

        SharedPreferences prefs = listener.dialog.context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        float multiplier;
        float val;
        int bold;
        int underline;
        int reversed;
        int align;
        int previewStyle;

        // With no stored multiplier, 1 is used. The size passed on is the seek bar's progress plus
        // one, so progress 2 means size 3.
        multiplier = prefs.getFloat("TEXT_SIZE_MULTIPLIER", 1);
        val = PrintHelper.computeTextSize(multiplier, listener.seekBar.getProgress() + 1);
        bold = listener.boldBox.isChecked() ? 1 : 0;
        underline = listener.underlineBox.isChecked() ? 1 : 0;
        reversed = listener.reverseBox.isChecked() ? 1 : 0;
        // Alignment here is 1 for center and 2 for right, while left or no selection falls to 0.
        // These differ from the 90001 to 90003 codes used when adding to print.
        switch (listener.alignGroup.getCheckedRadioButtonId()) {
            case R.id.dialog_test_text_rg_align_center:
                align = 1;
                break;
            case R.id.dialog_test_text_rg_align_right:
                align = 2;
                break;
            default:
                align = 0;
                break;
        }
        previewStyle = PrintHelper.getPaperWidth(prefs);

        listener.dialog.previewImage = PrintHelper.renderTextBitmap(listener.dialog.getContext(), listener.dialog.monoFont, listener.dialog.monoFontAlt,
                listener.editText.getText().toString(), previewStyle, multiplier, val, underline, bold, reversed, align);
        // The bitmap is stored before refreshTask is posted, so the task finds it when it runs.
        listener.dialog.mainHandler.post(listener.dialog.refreshTask);

        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
