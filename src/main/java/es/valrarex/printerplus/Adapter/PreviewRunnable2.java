/*
 * Renders a preview bitmap of the dialog's text on a worker thread and hands it to the UI. It
 * reads the text-size multiplier from preferences and turns the size bar, style boxes and
 * alignment into numbers for PrintHelper.renderTextBitmap. It stores the result in the adapter's
 * previewImage and posts the adapter's refresh task to its main handler.
 */
package es.valrarex.printerplus.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.other.PrintHelper;

class PreviewRunnable2 implements Runnable {
    final PreviewClickListener2 listener;

    PreviewRunnable2(PreviewClickListener2 previewClickListener2) {
        this.listener = previewClickListener2;
    }

    @Override
    public void run() {
        // This worker thread needs its own Looper before anything in the preview code can use one.
        // The Looper is quit before Looper.loop(), so the thread ends once its queue is run.
        Looper.prepare();
        SharedPreferences mPreferences = this.listener.adapter.context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        // A missing preference falls back to 1.0. The same multiplier goes to both computeTextSize
        // and the renderer.
        float multiplier = mPreferences.getFloat("TEXT_SIZE_MULTIPLIER", 1.0f);
        float sfs = PrintHelper.computeTextSize(multiplier, this.listener.sizeBar.getProgress() + 1);
        int bold = this.listener.boldBox.isChecked() ? 1 : 0;
        int underline = this.listener.underlineBox.isChecked() ? 1 : 0;
        int reverse = this.listener.reverseBox.isChecked() ? 1 : 0;
        // Alignment here is 0 left, 1 center, 2 right, and left is also the result when no button
        // is checked. These codes differ from the ones AddToPrintClickListener2 puts into a
        // StructReport.
        int alignment = 0;
        switch (this.listener.alignGroup.getCheckedRadioButtonId()) {
            case R.id.dialog_test_text_rg_align_right:
                alignment = 2;
                break;
            case R.id.dialog_test_text_rg_align_center:
                alignment = 1;
                break;
        }
        this.listener.adapter.previewImage = PrintHelper.renderTextBitmap(this.listener.adapter.getContext(), this.listener.adapter.monoFont, this.listener.adapter.monoFontAlt, this.listener.textInput.getText().toString(), PrintHelper.getPaperWidth(mPreferences), multiplier, sfs, underline, bold, reverse, alignment);
        this.listener.adapter.mainHandler.post(this.listener.adapter.refreshTask);
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
