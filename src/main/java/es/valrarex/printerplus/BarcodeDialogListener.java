/*
 * Turns the barcode dialog's inputs into a barcode print item when its button is clicked. The
 * content field is checked first, then a StructReport is built with alignment, HRI position,
 * height and barcode data. That report is wrapped in a PrintObj and appended to the owning
 * DialogEditReport's adapter before the dialog is dismissed. Refused input shows a message and
 * leaves the dialog open with nothing added.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import es.valrarex.printerplus.a.StoragePaths;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;

class BarcodeDialogListener implements View.OnClickListener {
    final DialogEditReport dialogEditReport;
    final RadioGroup barcodeAlign;
    final RadioGroup barcodeHri;
    final EditText barcodeEdit;

    final EditText barcodeHeight;
    final Dialog dialog;

    BarcodeDialogListener(DialogEditReport dialogEditReport,EditText barcodeEdit,RadioGroup barcodeAlign,RadioGroup barcodeHri,EditText barcodeHeight,Dialog dialog)
    {
         this.dialogEditReport=dialogEditReport;
         this.barcodeEdit=barcodeEdit;
         this.barcodeAlign=barcodeAlign;
         this.barcodeHri=barcodeHri;
         this.barcodeHeight=barcodeHeight;

         this.dialog=dialog;
    }
    @Override
    public void onClick(View view) {
        // Empty content stops here, so no report is built and the dialog stays open for editing.
        if (this.barcodeEdit.getText().toString().isEmpty()) {
            this.dialogEditReport.showMessageDialog("Please fill some content to add to print!!!", false);
            return;
        }
        // Default barcode height is 60 when the height field is empty; a value that is no int is
        // refused with a message.
        int height = 60;
        StructReport reportstruct = new StructReport();
        // Any alignment other than center or right falls to the default code, including when no
        // radio button is checked.
        switch (this.barcodeAlign.getCheckedRadioButtonId()) {
            case R.id.dialog_test_bcode_rg_align_center:
                reportstruct.addItemAlignment(90002);
                break;
            case R.id.dialog_test_bcode_rg_align_right:
                reportstruct.addItemAlignment(90003);
                break;
            default:
                reportstruct.addItemAlignment(90001);
                break;
        }
        int pos = 0;
        // The HRI position stays 0 unless a known button is checked; both gives 3, top gives 1 and
        // bottom gives 2.
        switch (this.barcodeHri.getCheckedRadioButtonId()) {
            case R.id.dialog_test_bcode_rg_pcode_both:
                pos = 3;
                break;
            case R.id.dialog_test_bcode_rg_pcode_top:
                pos = 1;
                break;
            case R.id.dialog_test_bcode_rg_pcode_bot:
                pos = 2;
                break;
            default:
                break;
        }
        reportstruct.addBarcodeHRI(pos);
        // The height is parsed only after alignment and HRI are set, but reportstruct is local, so
        // a refused height simply discards it.
        if (!this.barcodeHeight.getText().toString().isEmpty()) {
            try {
                height = Integer.parseInt(this.barcodeHeight.getText().toString());
            } catch (NumberFormatException e) {
                this.dialogEditReport.showMessageDialog("Please fill a valid barcode height!!!", false);
                return;
            }
        }
        reportstruct.addBarcodeHeight(height);
        reportstruct.addBarcodeData(this.barcodeEdit.getText().toString());
        // The barcode text is used twice: inside the report as barcode data and as the PrintObj's
        // own text argument.
        PrintObj myObj = new PrintObj(StoragePaths.PrintItemType.CODIGO_BARRAS.id, this.barcodeEdit.getText().toString(), reportstruct);
        // The dialog is dismissed only after the item has been added to the adapter.
        this.dialogEditReport.adapter.add(myObj);
        this.dialog.dismiss();
    }
}
