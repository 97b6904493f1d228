/*
 * On click, starts a background render of the typed text for a preview, or shows a message when
 * the field is empty.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

class PreviewClickListener3 implements View.OnClickListener {
    final DialogEditReport editReport;
    final EditText textField;
    PreviewClickListener3(DialogEditReport editReport, EditText textField) {
        this.editReport = editReport;
        this.textField = textField;
    }

    @Override
    public void onClick(View v) {
        if (!textField.getText().toString().isEmpty()) {
            // Rendering runs on a new thread so the click returns at once, and PreviewRenderTask
            // hands the result back.
            Thread renderthread = new Thread(new PreviewRenderTask(this));
            renderthread.start();
        } else {
            editReport.showMessageDialog("Please fill some content to preview!!!",false);
        }
    }
}
