/*
 * Holds the dialog's text field, size bar, style checkboxes and alignment group so that a preview
 * can be rendered from their current state. On a click with non-empty text, rendering runs on a
 * new background thread through PreviewRunnable2. With empty text, the report shows a message
 * instead and no thread is started.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

class PreviewButtonListener implements View.OnClickListener {

    final DialogEditReport report;
    final EditText text;
    final SeekBar bar;
    final CheckBox boldBox;
    final CheckBox underlineBox;
    final CheckBox reversedBox;
    final RadioGroup alignGroup;

    PreviewButtonListener(DialogEditReport report, EditText text, SeekBar bar, CheckBox boldBox, CheckBox underlineBox, CheckBox reversedBox, RadioGroup alignGroup) {
        this.report = report;
        this.text = text;
        this.bar = bar;
        this.boldBox = boldBox;
        this.underlineBox = underlineBox;
        this.reversedBox = reversedBox;
        this.alignGroup = alignGroup;
    }

    @Override
    public void onClick(View v) {
        if (!this.text.getText().toString().isEmpty()) {
            new Thread(new PreviewRunnable2(this)).start();
            return;
        }
        this.report.showMessageDialog("Please fill some content to preview!!!", false);
    }

}
