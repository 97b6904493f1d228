/*
 * Turns the text-entry dialog's state into a new print item. On click it reads the text, the
 * alignment radio choice, the size seek bar and three style check boxes, and packs them into a
 * StructReport. It wraps that in a PrintObj, adds it to the report's adapter and closes the
 * dialog. With empty text it only shows a message and leaves the dialog open.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import es.valrarex.printerplus.a.StoragePaths;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;

class AddItemClickListener implements View.OnClickListener {
	final DialogEditReport report;
	final EditText text;
	final RadioGroup alignGroup;
	final SeekBar sizeBar;
	final CheckBox boldBox;
	final CheckBox underlineBox;
	final CheckBox reverseBox;
	final Dialog dialog;
	
	AddItemClickListener(DialogEditReport report, EditText text, RadioGroup alignGroup, SeekBar sizeBar,
	                     CheckBox boldBox, CheckBox underlineBox, CheckBox reverseBox, Dialog dialog) {
		this.report = report;
		this.text = text;
		this.alignGroup = alignGroup;
		this.sizeBar = sizeBar;
		this.boldBox = boldBox;
		this.underlineBox = underlineBox;
		this.reverseBox = reverseBox;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		if (!text.getText().toString().isEmpty()) {
			StructReport struct = new StructReport();
			// 90001 left, 90002 center, 90003 right
			switch (alignGroup.getCheckedRadioButtonId()) {
				case R.id.dialog_test_text_rg_align_center:
					struct.addItemAlignment(90002);
					break;
				case R.id.dialog_test_text_rg_align_right:
					struct.addItemAlignment(90003);
					break;
				// Any other checked id, including -1 when no button is checked, falls back to the
				// left code.
				default:
					struct.addItemAlignment(90001);
					break;
			}
			// The seek bar starts at 0, so progress 0 becomes font size 1 and progress 2 becomes
			// size 3.
			struct.addItemSizeFont(sizeBar.getProgress() + 1);
			struct.addTextBold(boldBox.isChecked());
			struct.addTextUnderlined(underlineBox.isChecked());
			struct.addTextReverseMode(reverseBox.isChecked());
			struct.addText(text.getText().toString());

			// The raw text goes in twice: as the item's own text here and inside the struct built
			// above.
			PrintObj printObj = new PrintObj(StoragePaths.PrintItemType.DATE_TIME.id, text.getText().toString(), struct);
			report.adapter.add(printObj);
			dialog.dismiss();
		} else
			report.showMessageDialog("Please fill some content to add to print!!!", false);
	}
}
