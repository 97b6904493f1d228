package es.valrarex.printerplus.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

/**
 * Validates the text input and launches a preview thread.
 *
 */
class TextPreviewClickListener implements View.OnClickListener {

    final SeekBar sizeBar;
    final CheckBox boldBox;
    final CheckBox underlineBox;
    final CheckBox reverseBox;
    final RadioGroup alignGroup;
    final EditText input;
    final PrintItemAdapter adapter;

    /**
     * Creates a new {@link TextPreviewClickListener}
     *
     * @param adapter   the adapter for accessing items
     * @param input     the text input
     * @param sizeBar   the size bar
     * @param boldBox   the bold checkbox
     * @param reverseBox the reverse mode checkbox
     * @param alignGroup the alignment radio group
     * @param underlineBox  the underline checkbox
     */
    TextPreviewClickListener(
            PrintItemAdapter adapter,
            EditText input,
            SeekBar sizeBar,
            CheckBox boldBox,
            CheckBox underlineBox,
            CheckBox reverseBox,
            RadioGroup alignGroup
    ) {
        this.adapter = adapter;
        this.input = input;
        this.sizeBar = sizeBar;
        this.boldBox = boldBox;
        this.underlineBox = underlineBox;
        this.reverseBox = reverseBox;
        this.alignGroup = alignGroup;
    }

    @Override
    public void onClick(View v) {
        // Empty text never starts a render thread; the client is told to enter content instead.
        if (!input.getText().toString().isEmpty()) {
            // Lauch preview thread
            new Thread(new TextPreviewTask(this)).start();
        } else {
            // Notify client there is no content
            adapter.showMessageDialog(
                    "Please fill some content to preview!!!",
                    false
            );
        }
    }

}
