/*
 * Empties the given EditText on click, directly in the callback rather than through a posted
 * runnable as the increment and sample listeners do.
 */
package es.valrarex.printerplus.Adapter;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener implements View.OnClickListener {
    final EditText editText;
    final PrintItemAdapter adapter;
    ClearTextClickListener(PrintItemAdapter adapter, EditText t) {
        this.adapter = adapter;
        this.editText = t;
    }

    @Override
    public void onClick(View v) {
        editText.setText("");
    }
}
