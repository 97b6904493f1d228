/*
 * Clears the given text field when its button is clicked, leaving any items already added to the
 * report unchanged.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

class ClearTextListener implements View.OnClickListener {
    final DialogEditReport editReport;
    final EditText textField;
    ClearTextListener(DialogEditReport editReport, EditText textField) {
        this.editReport = editReport;
        this.textField = textField;
    }

    @Override
    public void onClick(View v) {
        textField.setText("");
    }
}
