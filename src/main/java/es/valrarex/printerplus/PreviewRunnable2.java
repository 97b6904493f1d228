/*
 * Renders the preview bitmap off the UI thread from the dialog's current settings, stores it in
 * the report and posts the report's refresh runnable to its handler. Text size comes from the
 * saved multiplier combined with the bar, and paper width comes from the saved preferences.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.SharedPreferences;

import es.valrarex.printerplus.other.PrintHelper;

class PreviewRunnable2 implements Runnable {

    final PreviewButtonListener owner;

    PreviewRunnable2(PreviewButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int align = 0;
        SharedPreferences customPrefs = owner.report.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        // The multiplier defaults to 1.0 when TEXT_SIZE_MULTIPLIER has never been saved.
        float lineHeight = customPrefs.getFloat("TEXT_SIZE_MULTIPLIER", 1.0F);
        // The bar is zero-based, so progress 0 is passed as size 1, matching the number the size
        // listener puts in the label.
        float paperWidthMax = PrintHelper.computeTextSize(lineHeight, owner.bar.getProgress() + 1);
        int bold = owner.boldBox.isChecked() ? 1 : 0;
        int under = owner.underlineBox.isChecked() ? 1 : 0;
        int rever = owner.reversedBox.isChecked() ? 1 : 0;
        // align stays 0 when the left button or no button is checked, center gives 1 and right
        // gives 2.
        switch (owner.alignGroup.getCheckedRadioButtonId()) {
            case R.id.dialog_test_text_rg_align_center:
                align = 1;
                break;
            case R.id.dialog_test_text_rg_align_right:
                align = 2;
                break;
        }
        int m = PrintHelper.getPaperWidth(customPrefs);
        DialogEditReport dialogEditReport = this.owner.report;
        Context baseContext = this.owner.report.getBaseContext();
        dialogEditReport.previewBitmap = PrintHelper.renderTextBitmap(baseContext, this.owner.report.fontRegular, this.owner.report.fontMono, this.owner.text.getText().toString(), m, lineHeight, paperWidthMax, under, bold, rever, align);
        // previewBitmap is assigned before the post, so the refresh runnable finds the new image
        // when it runs.
        this.owner.report.refreshHandler.post(this.owner.report.refreshRunnable);
    }

}
