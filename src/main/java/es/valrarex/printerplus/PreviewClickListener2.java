/*
 * Handles the preview button of a barcode dialog. It reads the content, alignment, text-position
 * and height inputs, then renders a barcode bitmap with PrintHelper. The bitmap is widened to the
 * saved paper width with BitmapAlignHelper and shown in the dialog's image view. Empty content,
 * unencodable content and an unreadable height each end in a message dialog instead of a preview.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import es.valrarex.printerplus.other.BitmapAlignHelper;
import es.valrarex.printerplus.other.PrintHelper;

class PreviewClickListener2 implements View.OnClickListener {
    final RadioGroup alignGroup;
    final RadioGroup pcodeGroup;
    final EditText contentText;
    final EditText heightText;
    final DialogEditReport dialog;

    PreviewClickListener2(DialogEditReport dialog, EditText textContent, RadioGroup alignGroup, RadioGroup pcodeGroup, EditText heightText) {
        this.dialog=dialog;
        this.contentText = textContent;
        this.alignGroup = alignGroup;
        this.pcodeGroup = pcodeGroup;
        this.heightText = heightText;
    }

    @Override
    public void onClick(View v) {
        // Blank content skips all rendering and goes straight to the message in the else branch.
        if (!contentText.getText().toString().isEmpty()) {
            try {

                //Configuración de imágenes
                int align=0;
                int pcode=0;
                int height=60;

                // Center gives 1 and right gives 2; any other checked button, or none checked,
                // leaves align at 0.
                switch (this.alignGroup.getCheckedRadioButtonId()) {
                    case R.id.dialog_test_bcode_rg_align_center:
                        align = 1;
                        break;
                    case R.id.dialog_test_bcode_rg_align_right:
                        align = 2;
                        break;
                }

                // pcode stays 0 unless top, bottom or both is checked, giving 1, 2 or 3; it is
                // passed to createBarcodeBitmap as its third argument.
                switch (this.pcodeGroup.getCheckedRadioButtonId()) {
                    case R.id.dialog_test_bcode_rg_pcode_top:
                        pcode = 1;
                        break;
                    case R.id.dialog_test_bcode_rg_pcode_bot:
                        pcode = 2;
                        break;
                    case R.id.dialog_test_bcode_rg_pcode_both:
                        pcode = 3;
                        break;
                }

                // An empty field keeps the default of 60; text such as "8x" makes parseInt throw
                // NumberFormatException, which is caught below as an invalid height.
                if(!this.heightText.getText().toString().isEmpty())
                    height = Integer.parseInt(this.heightText.getText().toString());

                //Generar vista previa
                Bitmap mTestPrintBitmap = PrintHelper.createBarcodeBitmap(this.contentText.getText().toString(),height,pcode, this.dialog.fontRegular);

                //Ajustar imagen
                SharedPreferences mSharedPreferences = this.dialog.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
                // Width comes from the paper setting saved in CUSTOM_PREFS and height from the
                // rendered barcode, so only the horizontal placement changes, according to align.
                mTestPrintBitmap = BitmapAlignHelper.alignBitmap(PrintHelper.getPaperWidth(mSharedPreferences), mTestPrintBitmap.getHeight(), mTestPrintBitmap,align);

                dialog.showImageDialog(mTestPrintBitmap,false);

            } catch (com.google.zxing.WriterException e) {
                e.printStackTrace();
                this.dialog.showMessageDialog("This content can not be encoded!!!",false);
            } catch (NumberFormatException e) {
                this.dialog.showMessageDialog("Please fill a valid barcode height!!!",false);
            }
        } else {
            this.dialog.showMessageDialog("Please fill some content to preview!!!",false);
        }
    }
}
