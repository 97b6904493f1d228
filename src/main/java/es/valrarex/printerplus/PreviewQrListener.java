/*
 * Handles the preview button of the QR dialog. Non-empty text is encoded into a QR bitmap, placed
 * left, center or right on a canvas as wide as the configured paper, and shown in an image dialog.
 * Empty text shows a message instead.
 */
package es.valrarex.printerplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import es.valrarex.printerplus.other.BitmapAlignHelper;
import es.valrarex.printerplus.other.PrintHelper;

class PreviewQrListener implements View.OnClickListener {
    final DialogEditReport report;
    final EditText text;
    final RadioGroup alignGroup;

    /* @View PreviewQR */
    PreviewQrListener(DialogEditReport report, EditText text, RadioGroup alignGroup) {
        this.report = report;
        this.text = text;
        this.alignGroup = alignGroup;
    }

    @Override
		public void onClick(View view) {

        int m_cod_align = 0;

        if(!text.getText().toString().isEmpty()) {
            try {

                Bitmap bitmap = PrintHelper.createQrCodeBitmap(text.getText().toString());

                // 0 left, 1 center, 2 right
                switch(alignGroup.getCheckedRadioButtonId()){
                    case R.id.dialog_test_qrcode_rg_align_center: m_cod_align = 1; break;
                    case R.id.dialog_test_qrcode_rg_align_right: m_cod_align = 2; break;
                    default: m_cod_align = 0; break;
                }

                // Paper width comes from the CUSTOM_PREFS preferences, and the bitmap's own height
                // is kept, so only the horizontal placement changes.
                Bitmap aligned = BitmapAlignHelper.alignBitmap(PrintHelper.getPaperWidth(report.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE)), bitmap.getHeight(), bitmap, m_cod_align);

                /* Show the preview image */
                report.showImageDialog(aligned, false);

            } catch (com.google.zxing.WriterException e) {
                // An encoding failure from ZXing is only logged, so the user sees neither a
                // preview nor a message.
                e.printStackTrace();
            }
        } else
            report.showMessageDialog("Please fill some content to preview!!!", false);
    }
}
