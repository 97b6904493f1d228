/*
 * Saves styled text into a print item when the text dialog is confirmed. It reads alignment, the
 * size slider and the bold, underline and reverse checkboxes, and writes them into a fresh
 * StructReport followed by the text. The report and the text go onto the item, the list refreshes
 * and the dialog closes. These widgets are the same kinds TextPreviewTask reads for the preview,
 * with the same size rule. Empty input shows a message and changes nothing.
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

class TextAddDialogClickListener implements View.OnClickListener {

    final EditText input;
    final PrintObj item;
    final PrintItemAdapter adapter;
    final Dialog dialog;
    final SeekBar sizeBar;
    final CheckBox boldBox;
    final CheckBox underlineBox;
    final CheckBox reverseBox;
    final RadioGroup alignGroup;

    /**
     * Creates a new {@link View.OnClickListener}
     *
     * @param adapter   the adapter for accessing data
     * @param input     the text input
     * @param sizeBar   the size bar
     * @param boldBox   the bold checkbox
     * @param reverseBox   the reverse mode checkbox
     * @param alignGroup   the alignment radio group
     * @param item      the item
     * @param underlineBox     the underline checkbox
     */
    TextAddDialogClickListener(
            PrintItemAdapter adapter,
            EditText input,
            RadioGroup alignGroup,
            SeekBar sizeBar,
            CheckBox boldBox,
            CheckBox underlineBox,
            CheckBox reverseBox,
            PrintObj item,
            Dialog dialog
    ) {
        this.adapter = adapter;
        this.input = input;
        this.alignGroup = alignGroup;
        this.sizeBar = sizeBar;
        this.boldBox = boldBox;
        this.underlineBox = underlineBox;
        this.reverseBox = reverseBox;
        this.item = item;

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!input.getText().toString().isEmpty()) {
            StructReport st = new StructReport();

            // Center and right map to 90002 and 90003. Any other id, including -1 when nothing is
            // checked, maps to 90001. TextPreviewTask follows the same order as 1, 2 and 0.
            switch (alignGroup.getCheckedRadioButtonId()) {
                default:
                    st.addItemAlignment(90001);
                    break;
                case R.id.dialog_test_text_rg_align_center:
                    st.addItemAlignment(90002);
                    break;
                case R.id.dialog_test_text_rg_align_right:
                    st.addItemAlignment(90003);
                    break;
            }

            // SeekBar progress starts at 0, so adding 1 keeps the size at least 1. For example,
            // progress 2 stores size 3, the same level TextPreviewTask passes to computeTextSize.
            st.addItemSizeFont(sizeBar.getProgress() + 1);
            // Each checkbox state is stored as read at click time, so unchecked boxes store false.
            st.addTextBold(boldBox.isChecked());
            st.addTextUnderlined(underlineBox.isChecked());
            st.addTextReverseMode(reverseBox.isChecked());

            st.addText(input.getText().toString());
            item.setDesctext(input.getText().toString());
            // This replaces the item's previous report rather than updating it.
            item.setMsr(st);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }
        else{
            adapter.showMessageDialog(
                    "Please fill some content to add to print!!!",
                    false
            );
        }
    }
}
