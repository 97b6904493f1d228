/*
 * Clicking the attached view empties the given text field; nothing else in the dialog changes.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

class ClearEditTextListener implements View.OnClickListener {
    final EditText text;
    final DialogEditReport report;
    
    ClearEditTextListener(DialogEditReport report, EditText text) {
        this.report = report;
        this.text = text;
    }

    @Override
		public void onClick(View view) {
        text.setText("");
    }
}
