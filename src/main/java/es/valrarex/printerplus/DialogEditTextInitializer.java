/*
 * Runnable that, when run, replaces the given EditText's content with DateUtils.nowTimestamp(); it
 * must run on the view's UI thread.
 */
package es.valrarex.printerplus;

import android.widget.EditText;

class DialogEditTextInitializer implements Runnable {
    final EditText text;
    final DialogEditReport report;

    DialogEditTextInitializer(DialogEditReport report, EditText text) {
        this.report = report;
        this.text = text;
    }

    @Override
    public void run() {
        text.setText(DateUtils.nowTimestamp());
    }
}
