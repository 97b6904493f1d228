/*
 * Resets the given text field to "1" when run, so a caller can post it to put the size entry back
 * to its default.
 */
package es.valrarex.printerplus;

import android.widget.EditText;

class DefaultSizeSetter implements Runnable {
     final DialogEditReport report;
     final EditText text;

    DefaultSizeSetter(DialogEditReport report, EditText text) {
        this.report = report;
        this.text = text;
    }

    @Override
    public void run(){
        text.setText("1");
    }

}
