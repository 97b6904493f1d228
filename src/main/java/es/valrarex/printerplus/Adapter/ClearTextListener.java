package es.valrarex.printerplus.Adapter;

import android.view.View;
import android.widget.EditText;

class ClearTextListener implements View.OnClickListener {

    final EditText input;
    final PrintItemAdapter adapter;

    /**
     * Creates a new {@link ClearTextListener}
     *
     * @param adapter   the adapter for accessing items
     * @param input     the text input
     */
    ClearTextListener(PrintItemAdapter adapter, EditText input) {
        this.adapter = adapter;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // Empties the text input only; the item and the adapter data are not touched.
        input.setText("");
    }
}
