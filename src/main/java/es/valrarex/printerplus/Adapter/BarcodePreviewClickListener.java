package es.valrarex.printerplus.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.zxing.WriterException;
import es.valrarex.printerplus.R;
import es.valrarex.printerplus.other.BitmapAlignHelper;
import es.valrarex.printerplus.other.PrintHelper;

/**
 * Renders a barcode preview and shows it.
 *
 */
class BarcodePreviewClickListener implements View.OnClickListener {

    final EditText input;
    final EditText heightInput;
    final PrintItemAdapter adapter;
    final RadioGroup alignGroup;
    final RadioGroup codeGroup;

    /**
     * Creates a {@link BarcodePreviewClickListener}
     *
     * @param adapter  the adapter that owns the item
     * @param input the barcode input of the barcode
     * @param heightInput the height input for the barcode
     * @param alignGroup the align group for the barcodde
     * @param codeGroup the human-readable text position group of the barcode
     */
    BarcodePreviewClickListener(PrintItemAdapter adapter, EditText input, RadioGroup alignGroup, RadioGroup codeGroup, EditText heightInput) {
        this.adapter = adapter;
        this.input = input;
        this.alignGroup = alignGroup;
        this.codeGroup = codeGroup;
        this.heightInput = heightInput;
    }

    @Override
    public void onClick(View v) {
        if (!input.getText().toString().isEmpty()) {
            try {
                // This block never runs; it only lets the catch below name that exception type.
                if (false) {
                    throw (WriterException) null;
                }
                Bitmap alignedBitmap;
                int alignment;
                int code;
                int height;

                // Retrieve alignment
                int id = alignGroup.getCheckedRadioButtonId();
                // No selection falls to default, giving left alignment 0; center is 1 and right is
                // 2, the same scale the text preview uses.
                switch (id) {
                    default:
                        alignment = 0;
                        break;
                    case R.id.dialog_test_bcode_rg_align_center:
                        alignment = 1;
                        break;
                    case R.id.dialog_test_bcode_rg_align_right:
                        alignment = 2;
                        break;
                }

                id = codeGroup.getCheckedRadioButtonId();

                // Retrieve human-readable text position
                switch (id) {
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

                // An empty height field means 60. Text that is not a number makes parseInt throw
                // NumberFormatException, which the catch below answers with a message.
                if(!heightInput.getText().toString().isEmpty()) {
                    height = Integer.parseInt(heightInput.getText().toString());
                }
                else
                {
                    height = 60;
                }

                // The barcode is drawn first, then placed at the chosen alignment on a canvas
                // sized from the density setting.
                Bitmap barcodeBitmap = PrintHelper.createBarcodeBitmap(input.getText().toString(), height, code, adapter.monoFont);

                // Retrieve density
                SharedPreferences sharedPref = adapter.context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
                int density = PrintHelper.getPaperWidth(sharedPref);
                // The aligned canvas keeps the barcode's own height, so only the horizontal
                // placement changes.
                alignedBitmap = BitmapAlignHelper.alignBitmap(density, barcodeBitmap.getHeight(), barcodeBitmap, alignment);

                // Show the aligned bitmap
                adapter.showPreviewDialog(alignedBitmap, false);
            } catch (WriterException e) {
                e.printStackTrace();
                adapter.showMessageDialog("This content can not be encoded!!!", false);
            } catch (NumberFormatException e) {
                adapter.showMessageDialog("Please fill a valid barcode height!!!", false);
            }
        } else {
            // Notify client there is no content
            adapter.showMessageDialog(
                    "Please fill some content to preview!!!",
                    false
            );
        }
    }
}
