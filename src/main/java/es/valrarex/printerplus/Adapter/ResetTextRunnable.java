/*
 * Sets the given EditText to "1". Because it touches a view, it must run on the UI thread, for
 * example through the view's post.
 */
package es.valrarex.printerplus.Adapter;

import android.widget.EditText;

class ResetTextRunnable implements Runnable {
    final EditText editText;
    final PrintItemAdapter adapter;
    ResetTextRunnable(PrintItemAdapter adapter, EditText t) {
        this.adapter = adapter;
        this.editText = t;
    }

    @Override
    public void run() {
        editText.setText("1");
    }
}
