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
 * Renders a QR code preview and shows it.
 *
 */
class QrPreviewClickListener implements View.OnClickListener {

    final EditText input;
    final PrintItemAdapter adapter;
    final RadioGroup alignGroup;

    /**
     * Creates a {@link QrPreviewClickListener}
     *
     * @param adapter  the adapter that owns the item
     * @param input the qr input of the qr
     * @param alignGroup the align group for the barcodde
     */
    QrPreviewClickListener(PrintItemAdapter adapter, EditText input, RadioGroup alignGroup) {
        this.adapter = adapter;
        this.input = input;
        this.alignGroup = alignGroup;
    }

    @Override
    public void onClick(View v) {
        if (!input.getText().toString().isEmpty()) {
            try {
                Bitmap alignedBitmap;
                int alignment;

                // Retrieve alignment
                int id = alignGroup.getCheckedRadioButtonId();
                // No selection falls to default, giving left alignment 0; center is 1 and right is
                // 2.
                switch (id) {
                    default:
                        alignment = 0;
                        break;
                    case R.id.dialog_test_qrcode_rg_align_center:
                        alignment = 1;
                        break;
                    case R.id.dialog_test_qrcode_rg_align_right:
                        alignment = 2;
                        break;
                }

                // The QR code takes only the text; its size comes from the helper, not from this
                // dialog.
                Bitmap qrCodeBitmap = PrintHelper.createQrCodeBitmap(input.getText().toString());

                // Retrieve density
                SharedPreferences sharedPref = adapter.context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
                int density = PrintHelper.getPaperWidth(sharedPref);
                // The bitmap's own height is passed on, so alignment only shifts it horizontally
                // within the density width.
                alignedBitmap = BitmapAlignHelper.alignBitmap(density, qrCodeBitmap.getHeight(), qrCodeBitmap, alignment);

                // Show the aligned bitmap
                adapter.showPreviewDialog(alignedBitmap, false);
            } catch (WriterException e) {
                e.printStackTrace();
                adapter.showMessageDialog("This content can not be encoded!!!", false);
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
