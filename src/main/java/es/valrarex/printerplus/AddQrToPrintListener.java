/*
 * Handles the add button of the QR dialog. When the text field has content, it builds a print
 * report holding the chosen alignment and the QR text, wraps it in a QR-type print item, appends
 * that item to the edit report's adapter and closes the dialog. Empty input leaves the dialog open
 * and shows a message instead.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import es.valrarex.printerplus.a.StoragePaths;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;

class AddQrToPrintListener implements View.OnClickListener {
    final Dialog dialog;
    final DialogEditReport report;
    final EditText text;
    final RadioGroup alignGroup;

    /* @View AddQR */
    AddQrToPrintListener(DialogEditReport report, EditText text, RadioGroup alignGroup, Dialog dialog) {
        this.report = report;
        this.text = text;
        this.alignGroup = alignGroup;
        this.dialog = dialog;
    }

    @Override
		public void onClick(View view) {
        if(!text.getText().toString().isEmpty()) {

            StructReport printReport  = new StructReport();

            // 90001 left, 90002 center, 90003 right
            switch(alignGroup.getCheckedRadioButtonId()){
                case R.id.dialog_test_qrcode_rg_align_center: printReport.addItemAlignment(90002); break;
                case R.id.dialog_test_qrcode_rg_align_right: printReport.addItemAlignment(90003); break;
                // No checked button, or any id other than center or right, falls back to left.
                default: printReport.addItemAlignment(90001); break;
            }

            printReport.addQRData(text.getText().toString());

            PrintObj objPrintQR = new PrintObj(
                    StoragePaths.PrintItemType.CODIGO_QR.id,
                    text.getText().toString(), printReport);

            // The dialog is dismissed only after the add, so it stays open whenever no item was
            // added.
            report.adapter.add(objPrintQR);
            dialog.dismiss();

        } else
            report.showMessageDialog("Please fill some content to add to print!!!", false);
    }
}
