/*
 * Renders the test dialog's text into activity.previewBitmap on a worker thread, then posts
 * refreshRunnable to the activity's refreshHandler to show it. It combines the stored
 * TEXT_SIZE_MULTIPLIER (default 1.0) with the size bar, maps the alignment radio to 1 for center,
 * 2 for right and 0 for any other choice, and passes these with the paper width and style flags to
 * PrintHelper.renderTextBitmap.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.SharedPreferences;

import es.valrarex.printerplus.other.PrintHelper;

class PreviewTestRunnable implements Runnable {
    final PreviewTestClickListener clickListener;

    PreviewTestRunnable(PreviewTestClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        SharedPreferences settings = this.clickListener.activity.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        float textSizeY = settings.getFloat("TEXT_SIZE_MULTIPLIER", 1.0f);
        // The bar is zero-based, so progress 0 is passed as size 1.
        float textSizeX = PrintHelper.computeTextSize(textSizeY, this.clickListener.sizeBar.getProgress() + 1);
        boolean bHor = this.clickListener.horizontalCheck.isChecked();
        boolean bVer = this.clickListener.verticalCheck.isChecked();
        boolean bBold = this.clickListener.boldCheck.isChecked();
        int type = 0;
        switch (this.clickListener.alignGroup.getCheckedRadioButtonId()) {
            case R.id.dialog_test_text_rg_align_center:
                type = 1;
                break;
            case R.id.dialog_test_text_rg_align_right:
                type = 2;
                break;
        }
        int cpl = PrintHelper.getPaperWidth(settings);
        DialogEditReport dialogEditReport = this.clickListener.activity;
        // Each checkbox is passed as 1 when checked and 0 when not.
        dialogEditReport.previewBitmap = PrintHelper.renderTextBitmap(this.clickListener.activity.getBaseContext(), this.clickListener.activity.fontRegular, this.clickListener.activity.fontMono, this.clickListener.contentText.getText().toString(), cpl, textSizeY, textSizeX, bHor ? 1 : 0, bVer ? 1 : 0, bBold ? 1 : 0, type);
        // The bitmap is stored before the post, so refreshRunnable runs after the new image is in
        // place.
        this.clickListener.activity.refreshHandler.post(this.clickListener.activity.refreshRunnable);
    }
}
