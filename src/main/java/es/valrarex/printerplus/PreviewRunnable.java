/*
 * Renders the preview of a text item on a worker thread. It turns the dialog's check boxes,
 * alignment and size into numbers, and reads the size multiplier and paper width from
 * CUSTOM_PREFS. It passes these to PrintHelper.renderTextBitmap and stores the result in the
 * report's previewBitmap. It then posts refreshRunnable to the report's handler to show it.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.SharedPreferences;

import es.valrarex.printerplus.other.PrintHelper;

class PreviewRunnable implements Runnable {
	final PreviewClickListener parent;
	
	PreviewRunnable(PreviewClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		int underline = 0;
		int bold = 0;
		int reverse = 0;
		int align = 0;

		SharedPreferences prefs = parent.report.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);

		float sizeMulti = prefs.getFloat("TEXT_SIZE_MULTIPLIER", 1);
		// Progress is offset by one, as in the add action, so progress 0 asks for size 1.
		float realSizeMulti = PrintHelper.computeTextSize(sizeMulti, parent.sizeBar.getProgress() + 1);

		if (parent.boldBox.isChecked()) bold = 1;
		if (parent.underlineBox.isChecked()) underline = 1;
		if (parent.reverseBox.isChecked()) reverse = 1;

		// Alignment codes here are 0, 1 and 2 for left, center and right, not the 9000x codes
		// stored in items. No selection gives 0.
		switch (parent.alignGroup.getCheckedRadioButtonId()) {
			default:
				align = 0;
				break;
			case R.id.dialog_test_text_rg_align_center:
				align = 1;
				break;
			case R.id.dialog_test_text_rg_align_right:
				align = 2;
				break;
		}

		int res = PrintHelper.getPaperWidth(prefs);
		parent.report.previewBitmap = PrintHelper.renderTextBitmap(parent.report.getBaseContext(), parent.report.fontRegular, parent.report.fontMono, 
		                                             parent.text.getText().toString(), res, sizeMulti, realSizeMulti, underline, bold, reverse, align);
		// The bitmap is written on this thread first and only then picked up by the posted
		// runnable.
		parent.report.refreshHandler.post(parent.report.refreshRunnable);
	}
}
