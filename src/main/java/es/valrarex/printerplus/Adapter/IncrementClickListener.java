/*
 * On click, posts an IncrementValueRunnable to the EditText's queue, so the number in the field
 * goes up by one on a later pass of the UI thread.
 */
package es.valrarex.printerplus.Adapter;

import android.view.View;
import android.widget.EditText;

class IncrementClickListener implements View.OnClickListener {
    final EditText editText;
    final PrintItemAdapter adapter;
    IncrementClickListener(PrintItemAdapter adapter, EditText et) {
        this.adapter = adapter;
        editText = et;
    }

    @Override
    public void onClick(final View v) {
        editText.post(new IncrementValueRunnable(this));
    }
}
