/*
 * Adds the typed text to the report being edited as an HTML-code print item when the button is
 * clicked, or shows a message and keeps the dialog open when the field is empty.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import es.valrarex.printerplus.a.StoragePaths;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;

class AddHtmlClickListener implements View.OnClickListener {
    final DialogEditReport editReport;
    final EditText textField;
    final Dialog dialog;

    AddHtmlClickListener(DialogEditReport editReport, EditText textField, Dialog dialog) {
        this.editReport = editReport;
        this.textField = textField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!textField.getText().toString().isEmpty()) {
            StructReport structreport = new StructReport();
            structreport.addText(textField.getText().toString());
            // The raw text is stored twice, once as the item's value and once inside the
            // StructReport body, and the HTML-code type id sets it apart from plain text items.
            PrintObj pobj = new PrintObj(StoragePaths.PrintItemType.CODIGO_HTML.id, textField.getText().toString(), structreport);
            editReport.adapter.add(pobj);

            // The dialog closes only after the item is in the adapter, so an empty field leaves
            // the dialog up for another try.
            dialog.dismiss();
        } else {
            editReport.showMessageDialog("Please fill some content to add to print!!!",false);
        }
    }
}
