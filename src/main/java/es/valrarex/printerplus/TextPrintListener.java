/*
 * Adds a formatted text item to the report being edited. The alignment from the radio group, the
 * font size from the seek bar, and the bold, underline and reverse flags from the checkboxes all
 * go into a StructReport ahead of the text. The item is added to the adapter and the dialog
 * closes, while an empty field shows a message instead.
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

class TextPrintListener implements View.OnClickListener {
    final DialogEditReport editReport;
    final EditText textField;
    final RadioGroup alignGroup;
    final SeekBar sizeBar;
    final CheckBox boldBox;
    final CheckBox underlineBox;
    final CheckBox reverseBox;
    final Dialog dialog;
    TextPrintListener(DialogEditReport editReport, EditText textField, RadioGroup alignGroup, SeekBar sizeBar, CheckBox boldBox, CheckBox underlineBox, CheckBox reverseBox, Dialog dialog) {
        this.editReport = editReport;
        this.textField = textField;
        this.alignGroup = alignGroup;
        this.sizeBar = sizeBar;
        this.boldBox = boldBox;
        this.underlineBox = underlineBox;
        this.reverseBox = reverseBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!textField.getText().toString().isEmpty()) {
            StructReport structreport = new StructReport();
            // Center maps to 90002 and right to 90003. Any other checked id, including -1 when no
            // button is checked, falls back to 90001.
            switch (alignGroup.getCheckedRadioButtonId()) {
                case R.id.dialog_test_text_rg_align_center:
                    structreport.addItemAlignment(90002);
                    break;
                case R.id.dialog_test_text_rg_align_right:
                    structreport.addItemAlignment(90003);
                    break;
                default:
                    structreport.addItemAlignment(90001);
            }
            // Seek bar progress starts at 0, so the lowest position gives size 1 and a progress of
            // 2 gives size 3.
            structreport.addItemSizeFont(sizeBar.getProgress() + 1);
            structreport.addTextBold(boldBox.isChecked());
            structreport.addTextUnderlined(underlineBox.isChecked());
            structreport.addTextReverseMode(reverseBox.isChecked());
            // The text is added last, after every format entry, and the same text also becomes the
            // item's value.
            structreport.addText(textField.getText().toString());
            // The TEXTO type id sets these items apart from the HTML-code items that
            // AddHtmlClickListener adds.
            PrintObj pobj = new PrintObj(StoragePaths.PrintItemType.TEXTO.id, textField.getText().toString(), structreport);
            editReport.adapter.add(pobj);

            dialog.dismiss();
        } else {
            editReport.showMessageDialog("Please fill some content to add to print!!!",false);
        }
    }
}
