/*
 * Handles the confirm button of a text-item dialog. Empty input brings a message and the dialog
 * stays open. Otherwise the dialog's alignment, size, style and text choices are packed into a
 * StructReport, which is stored with the text on the target PrintObj. The adapter's list is then
 * refreshed and the dialog closed. Every widget is read at click time, so the values used are the
 * ones shown when the button is pressed.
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

class AddToPrintClickListener2 implements View.OnClickListener {
    final PrintItemAdapter adapter;
    final RadioGroup alignGroup;
    final CheckBox boldBox;
    final Dialog dialog;
    final CheckBox reverseBox;
    final PrintObj test;
    final SeekBar sizeBar;
    final EditText textInput;
    final CheckBox underlineBox;

    AddToPrintClickListener2(PrintItemAdapter adapter, EditText textInput, RadioGroup alignGroup, SeekBar sizeBar, CheckBox boldBox, CheckBox underlineBox, CheckBox reverseBox, PrintObj test, Dialog dialog) {
        this.adapter = adapter;
        this.textInput = textInput;
        this.alignGroup = alignGroup;
        this.sizeBar = sizeBar;
        this.boldBox = boldBox;
        this.underlineBox = underlineBox;
        this.reverseBox = reverseBox;
        this.test = test;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.textInput.getText().toString().isEmpty()) {
            this.adapter.showMessageDialog("Please fill some content to add to print!!!", false);
            return;
        }
        StructReport msr = new StructReport();
        // Right and center each map to their own code. Left, or no checked button (id -1), falls
        // through to the default code.
        switch (this.alignGroup.getCheckedRadioButtonId()) {
            case R.id.dialog_test_text_rg_align_right:
                msr.addItemAlignment(90003);
                break;
            case R.id.dialog_test_text_rg_align_center:
                msr.addItemAlignment(90002);
                break;
            default:
                msr.addItemAlignment(90001);
                break;
        }
        // The bar starts at 0 while sizes start at 1, so progress 0 gives size 1 and progress 3
        // gives size 4.
        msr.addItemSizeFont(this.sizeBar.getProgress() + 1);
        msr.addTextBold(this.boldBox.isChecked());
        msr.addTextUnderlined(this.underlineBox.isChecked());
        msr.addTextReverseMode(this.reverseBox.isChecked());
        msr.addText(this.textInput.getText().toString());
        this.test.setDesctext(this.textInput.getText().toString());
        this.test.setMsr(msr);
        // The PrintObj is changed in place, so the list must be told to redraw before the dialog
        // goes away.
        this.adapter.notifyDataSetChanged();
        this.dialog.dismiss();
    }
}
