/*
 * On click, posts an IncrementRunnable to the text field's queue, which adds one to the number in
 * the field on the UI thread.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

class IncrementClickListener implements View.OnClickListener {

    final DialogEditReport report;
    final EditText text;

    IncrementClickListener(DialogEditReport report, EditText text) {
        this.report = report;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        text.post(new IncrementRunnable(this));
    }

}
