/*
 * Turns the add-text dialog's controls into a StructReport and stores it on a PrintObj when the
 * confirm view is clicked. onClick reads the alignment radio group, the font-size seek bar, the
 * three style check boxes and the text. It writes the report and the plain text into the PrintObj,
 * refreshes the owning PrintItemAdapter and closes the dialog. Empty text instead shows a message
 * and leaves the dialog open.
 */
package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;

class AddToPrintClickListener implements View.OnClickListener {
    final EditText editText;
    final Dialog dialog;
    final PrintObj printObj;
    final PrintItemAdapter owner;
    final RadioGroup alignGroup;
    final SeekBar sizeBar;
    final CheckBox boldBox;
    final CheckBox underlineBox;
    final CheckBox reverseBox;

    AddToPrintClickListener(PrintItemAdapter adapter, EditText t, RadioGroup align, SeekBar size,
                            CheckBox bold, CheckBox underL, CheckBox rev, PrintObj txt, Dialog dlg) {
        this.owner = adapter;
        this.editText = t;
        this.alignGroup = align;
        this.sizeBar = size;
        this.boldBox = bold;
        this.underlineBox = underL;
        this.reverseBox = rev;
        this.printObj = txt;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        // Only a zero-length string is rejected; text made only of spaces passes and is added.
        if (!editText.getText().toString().isEmpty()) {
            StructReport structReport = new StructReport();
            // Center maps to 90002 and right to 90003. Anything else, including the left button or
            // no selection (-1), maps to 90001.
            switch (alignGroup.getCheckedRadioButtonId()) {
                case R.id.dialog_test_text_rg_align_center:
                    structReport.addItemAlignment(90002);
                    break;
                case R.id.dialog_test_text_rg_align_right:
                    structReport.addItemAlignment(90003);
                    break;
                default:
                    structReport.addItemAlignment(90001);
                    break;
            }
            // Seek-bar progress starts at zero, so progress 0 gives font size 1 and progress 7
            // gives 8.
            structReport.addItemSizeFont(sizeBar.getProgress() + 1);
            structReport.addTextBold(boldBox.isChecked());
            structReport.addTextUnderlined(underlineBox.isChecked());
            structReport.addTextReverseMode(reverseBox.isChecked());
            structReport.addText(editText.getText().toString());

            printObj.setDesctext(editText.getText().toString());
            printObj.setMsr(structReport);
            // Refreshes the owner's views so they pick up the changed PrintObj.
            owner.notifyDataSetChanged();

            dialog.dismiss();
        } else {
            owner.showMessageDialog("Please fill some content to add to print!!!", false);
        }
    }
}
