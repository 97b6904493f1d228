package es.valrarex.printerplus.Adapter;

import android.view.View;
import android.widget.EditText;

class DefaultPreviewClickListener implements View.OnClickListener {

    final EditText input;
    final PrintItemAdapter adapter;

    /**
     * Creates a new {@link DefaultPreviewClickListener}
     *
     * @param adapter   the adapter for accessing items
     * @param input     the text input
     */
    DefaultPreviewClickListener(PrintItemAdapter adapter, EditText input) {
        this.adapter = adapter;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // Empty input shows a message instead of starting a render thread.
        if (!input.getText().toString().isEmpty()) {
            // Launch preview thread
            new Thread(new DefaultPreviewTask(this)).start();
        } else {
            // Notify client there is no content
            adapter.showMessageDialog(
                    "Please fill some content to preview!!!",
                    false
            );
        }

    }
}
