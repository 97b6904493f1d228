/*
 * On click, posts an HtmlPreviewRunnable to the EditText's queue, which replaces the field's text
 * with the sample markup.
 */
package es.valrarex.printerplus.Adapter;

import android.view.View;
import android.widget.EditText;

class PreviewSampleClickListener implements View.OnClickListener {
    final PrintItemAdapter adapter;
    final EditText editText;

    PreviewSampleClickListener(PrintItemAdapter a, EditText t) {
        this.adapter = a;
        this.editText = t;
    }

    @Override
    public void onClick(View v) {
        editText.post(new HtmlPreviewRunnable(this));
    }
}
