package es.valrarex.printerplus.Adapter;

import android.view.View;
import android.widget.EditText;

class ClearInputListener implements View.OnClickListener {

    final EditText input;
    final PrintItemAdapter adapter;

    /**
     * Creates a new {@link ClearInputListener}
     *
     * @param adapter   the adapter for accessing items
     * @param input     the text input
     */
    ClearInputListener(PrintItemAdapter adapter, EditText input) {
        this.adapter = adapter;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        input.setText("");
    }
}
