package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import es.valrarex.printerplus.a.StoragePaths;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;

/**
 * Adds a QR item with the chosen alignment to the report list and closes the dialog; empty text
 * only shows a message.
 */
class AddQrToPrintListener implements View.OnClickListener {
    final Dialog adpt_d;
    final DialogEditReport report;
    final EditText l2_text;
    final RadioGroup l1_radioGroup;

    /* @View AddQR */
    AddQrToPrintListener(DialogEditReport dialogeditreport, EditText edittext, RadioGroup radioG, Dialog dialog) {
        report = dialogeditreport;
        l2_text = edittext;
        l1_radioGroup = radioG;
        adpt_d = dialog;
    }

    @Override
		public void onClick(View view) {
        if(!l2_text.getText().toString().isEmpty()) {

            StructReport printReport  = new StructReport();

            // 90001 left, 90002 center, 90003 right
            switch(l1_radioGroup.getCheckedRadioButtonId()){
                case R.id.dialog_test_qrcode_rg_align_center: printReport.addItemAlignment(90002); break;
                case R.id.dialog_test_qrcode_rg_align_right: printReport.addItemAlignment(90003); break;
                default: printReport.addItemAlignment(90001); break;
            }

            printReport.addQRData(l2_text.getText().toString());

            PrintObj objPrintQR = new PrintObj(
                    StoragePaths.PrintItemType.CODIGO_QR.id,
                    l2_text.getText().toString(), printReport);

            report.adapter.add(objPrintQR);
            adpt_d.dismiss();

        } else
            report.showMessageDialog("Please fill some content to add to print!!!", false);
    }
}
