/*
 * Click handler that empties the EditText it was built with, whatever view was clicked; the text
 * is set to an empty string.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener implements View.OnClickListener {
    final EditText valueText;
    final DialogEditReport activity;

    ClearTextClickListener(DialogEditReport activity, EditText editText) {
        this.activity = activity;
        this.valueText = editText;
    }

    @Override
    public void onClick(View view) {
        this.valueText.setText("");
    }
}
