package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;

/**
 * Builds a barcode print structure from the dialog controls, stores it on the item and closes the
 * dialog.
 */
class BarcodeAddDialogClickListener implements View.OnClickListener {

    final EditText input;
    final EditText heightInput;
    final PrintObj item;
    final PrintItemAdapter adapter;
    final Dialog dialog;
    final RadioGroup alignGroup;
    final RadioGroup codeGroup;

    /**
     * Creates a new {@link View.OnClickListener}
     *
     * @param adapter   the adapter for accessing data
     * @param input     the text input
     * @param item      the item
     * @param alignGroup the align group for the barcodde
     * @param codeGroup the human-readable text position group of the barcode
     */
    BarcodeAddDialogClickListener(
            PrintItemAdapter adapter,
            EditText input,
            RadioGroup alignGroup,
            RadioGroup codeGroup,
            EditText heightInput,
            PrintObj item,
            Dialog dialog
    ) {
        this.adapter = adapter;
        this.input = input;
        this.alignGroup = alignGroup;
        this.codeGroup = codeGroup;
        this.heightInput = heightInput;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!input.getText().toString().isEmpty()) {
            StructReport st = new StructReport();

            // If nothing is selected the item is still saved, with left alignment 90001.
            switch (alignGroup.getCheckedRadioButtonId()) {
                default:
                    st.addItemAlignment(90001);
                    break;
                case R.id.dialog_test_bcode_rg_align_center:
                    st.addItemAlignment(90002);
                    break;
                case R.id.dialog_test_bcode_rg_align_right:
                    st.addItemAlignment(90003);
                    break;
            }

            int code;
            // Retrieve human-readable text position
            switch (codeGroup.getCheckedRadioButtonId()) {
                default:
                    code = 0;
                    break;
                case R.id.dialog_test_bcode_rg_pcode_top:
                    code = 1;
                    break;
                case R.id.dialog_test_bcode_rg_pcode_bot:
                    code = 2;
                    break;
                case R.id.dialog_test_bcode_rg_pcode_both:
                    code = 3;
                    break;
            }

            st.addBarcodeHRI(code);

            ///get heigth integer
            int height;
            // An empty field means the default height of 60, the same as the preview. Text that is
            // no int is refused with a message before the item is changed or the dialog closes.
            if(!heightInput.getText().toString().isEmpty()) {
                try {
                    height = Integer.parseInt(heightInput.getText().toString());
                } catch (NumberFormatException e) {
                    adapter.showMessageDialog("Please fill a valid barcode height!!!", false);
                    return;
                }
            }
            else
            {
                height = 60;
            }
            st.addBarcodeHeight(height);

            st.addBarcodeData(input.getText().toString());

            // The description in the list shows the raw barcode data.
            item.setDesctext(input.getText().toString());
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
