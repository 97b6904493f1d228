/*
 * Click handler for the add-text dialog that turns the entered text and its formatting controls
 * into one print item for the report being edited. It reads the alignment radio group, the
 * font-size seek bar and the bold, underline and reverse check boxes into a fresh StructReport.
 * That StructReport is wrapped in a PrintObj, added to report.adapter, and the dialog is closed;
 * empty text instead shows a message and leaves the dialog open.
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
import es.valrarex.printerplus.a.StoragePaths.PrintItemType;

class AddTextClickListener implements View.OnClickListener {
    final EditText text;
    final RadioGroup group;
    final SeekBar bar;
    final CheckBox boldBox;
    final CheckBox underlineBox;
    final CheckBox reverseBox;
    final Dialog dialog;
    final DialogEditReport report;

    AddTextClickListener(DialogEditReport report, EditText text, RadioGroup group,
                         SeekBar bar, CheckBox boldBox, CheckBox underlineBox,
                         CheckBox reverseBox, Dialog dialog) {
        this.report = report;
        this.text = text;
        this.group = group;
        this.bar = bar;
        this.boldBox = boldBox;
        this.underlineBox = underlineBox;
        this.reverseBox = reverseBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only non-empty text creates an item; text made only of spaces still passes, since
        // isEmpty does not trim.
        if (!text.getText().toString().isEmpty()) {
            StructReport structReportTmp;
            structReportTmp = new StructReport();

            // Alignment codes: 90001 left (default), 90002 center, 90003 right
            switch (group.getCheckedRadioButtonId()) {
                default:
                    structReportTmp.addItemAlignment(90001);
                    break;
                case R.id.dialog_test_text_rg_align_center:
                    structReportTmp.addItemAlignment(90002);
                    break;
                case R.id.dialog_test_text_rg_align_right:
                    structReportTmp.addItemAlignment(90003);
                    break;
            }
            // Seek bar progress starts at zero, so the stored font size is one higher: progress 0
            // gives size 1 and progress 3 gives size 4, the same number FontSizeLabelUpdater
            // shows.
            structReportTmp.addItemSizeFont(1 + bar.getProgress());
            structReportTmp.addTextBold(boldBox.isChecked());
            structReportTmp.addTextUnderlined(underlineBox.isChecked());
            structReportTmp.addTextReverseMode(reverseBox.isChecked());
            structReportTmp.addText(text.getText().toString());
            // The item is tagged with the SERIAL_NUMBER type id and carries the raw text alongside
            // the formatted StructReport built above.
            PrintObj toAdd = new PrintObj(PrintItemType.SERIAL_NUMBER.id, text.getText().toString(), structReportTmp);
            report.adapter.add(toAdd);

            // Dismissing only inside this branch keeps the dialog open when the empty-text message
            // is shown instead.
            dialog.dismiss();
        } else {
            report.showMessageDialog("Please fill some content to add to print!!!", false);
        }
    }
}
