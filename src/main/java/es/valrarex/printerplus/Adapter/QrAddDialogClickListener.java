/*
 * Turns the QR dialog's input into a print item. On a click with text present, it builds a new
 * StructReport from the alignment choice and the text. It stores that report and the text on the
 * item, refreshes the list and closes the dialog. Empty text only shows a message, leaving the
 * item and the dialog as they were.
 */
package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;

class QrAddDialogClickListener implements View.OnClickListener {

    final EditText input;
    final PrintObj item;
    final PrintItemAdapter adapter;
    final Dialog dialog;
    final RadioGroup alignGroup;

    /**
     * Creates a new {@link View.OnClickListener}
     *
     * @param adapter   the adapter for accessing data
     * @param input     the text input
     * @param item      the item
     * @param alignGroup the align group for the barcodde
     */
    QrAddDialogClickListener(
            PrintItemAdapter adapter,
            EditText input,
            RadioGroup alignGroup,
            PrintObj item,
            Dialog dialog
    ) {
        this.adapter = adapter;
        this.input = input;
        this.alignGroup = alignGroup;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!input.getText().toString().isEmpty()) {
            StructReport st = new StructReport();

            // getCheckedRadioButtonId gives -1 when no button is checked. That value, like any id
            // other than center or right, falls to default and yields 90001.
            switch (alignGroup.getCheckedRadioButtonId()) {
                default:
                    st.addItemAlignment(90001);
                    break;
                case R.id.dialog_test_qrcode_rg_align_center:
                    st.addItemAlignment(90002);
                    break;
                case R.id.dialog_test_qrcode_rg_align_right:
                    st.addItemAlignment(90003);
                    break;
            }

            st.addQRData(input.getText().toString());

            item.setDesctext(input.getText().toString());
            // The item's previous StructReport is replaced whole, so earlier settings are not
            // merged into the new one.
            item.setMsr(st);

            // Refreshing the adapter redraws the row so it shows the new description text.
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }
        else {
            adapter.showMessageDialog(
                    "Please fill some content to add to print!!!",
                    false
            );
        }
    }
}
