/*
 * Starts a text preview from the dialog's current widget values. Empty text brings a message;
 * anything else launches a new background thread running PreviewRunnable2, which reads the widgets
 * through this listener and renders away from the UI thread.
 */
package es.valrarex.printerplus.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

class PreviewClickListener2 implements View.OnClickListener {
    final PrintItemAdapter adapter;
    final RadioGroup alignGroup;
    final CheckBox boldBox;
    final CheckBox reverseBox;
    final SeekBar sizeBar;
    final EditText textInput;
    final CheckBox underlineBox;

    PreviewClickListener2(PrintItemAdapter adapter, EditText textInput, SeekBar sizeBar, CheckBox boldBox, CheckBox underlineBox, CheckBox reverseBox, RadioGroup alignGroup) {
        this.adapter = adapter;
        this.textInput = textInput;
        this.sizeBar = sizeBar;
        this.boldBox = boldBox;
        this.underlineBox = underlineBox;
        this.reverseBox = reverseBox;
        this.alignGroup = alignGroup;
    }

    @Override
    public void onClick(View v) {
        // Nothing is rendered for empty text.
        if (this.textInput.getText().toString().isEmpty()) {
            this.adapter.showMessageDialog("Please fill some content to preview!!!", false);
        } else {
            new Thread(new PreviewRunnable2(this)).start();
        }
    }
}
