/*
 * On click, posts an HtmlSampleSetter to the text field, which replaces the field's content with
 * the sample markup on the UI thread.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

class SampleClickListener implements View.OnClickListener{

    final DialogEditReport report;
    final EditText text;

    SampleClickListener(DialogEditReport report, EditText text) {
        this.report = report;
        this.text = text;
    }

    @Override
    public void onClick(View v){
        text.post(new HtmlSampleSetter(this));
    }

}
