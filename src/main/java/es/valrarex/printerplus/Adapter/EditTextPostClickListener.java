package es.valrarex.printerplus.Adapter;

import android.view.View;
import android.widget.EditText;

/**
 * Posts a runnable to the input's message queue when clicked.
 *
 */
class EditTextPostClickListener implements View.OnClickListener {

    final EditText input;
    final PrintItemAdapter adapter;

    /**
     * Creates a new {@link EditTextPostClickListener}
     *
     * @param adapter   the adapter for accessing items
     * @param input the text input
     */
    EditTextPostClickListener(PrintItemAdapter adapter, EditText input) {
        this.adapter = adapter;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // The runnable runs later on the UI thread, after the click has finished being handled,
        // and receives this listener so it can reach the input and the adapter.
        input.post(new SetLabelTextRunnable(this));
    }
}
