/*
 * Starts a text preview. With non-empty text it runs PreviewRunnable on a new thread, which
 * renders the dialog's current settings into a bitmap; otherwise it shows a message through the
 * adapter.
 */
package es.valrarex.printerplus.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

class PreviewClickListener implements View.OnClickListener {
    final EditText editText;
    final SeekBar seekBar;
    final CheckBox boldBox;
    final CheckBox underlineBox;
    final CheckBox reverseBox;
    final RadioGroup alignGroup;
    /**
     * Holds the PrintItemAdapter; PreviewRunnable reads its context, fonts, handler and refresh
     * task, and writes its previewImage.
     */
    final PrintItemAdapter dialog;

    PreviewClickListener(PrintItemAdapter adapter, EditText t, SeekBar sb, CheckBox cbb, CheckBox cbu, CheckBox cbr, RadioGroup r_grpp) {
        this.dialog = adapter;
        this.editText = t;
        this.seekBar = sb;
        this.boldBox = cbb;
        this.underlineBox = cbu;
        this.reverseBox = cbr;
        this.alignGroup = r_grpp;
    }

    @Override
    public void onClick(View v) {
        if (!editText.getText().toString().isEmpty()) {
            // Each click starts its own thread, so quick repeated clicks can render in parallel,
            // and the last render to finish sets previewImage.
            new Thread(new PreviewRunnable(this)).start();
        } else {
            dialog.showMessageDialog("Please fill some content to preview!!!", false);
        }
    }
}
