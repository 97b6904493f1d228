/*
 * Replaces the text of the listener's input view with DateUtils.nowTimestamp(), taken when run()
 * executes rather than at construction.
 */
package es.valrarex.printerplus.Adapter;

import es.valrarex.printerplus.DateUtils;

class SetLabelTextRunnable implements Runnable {
    final EditTextPostClickListener listener;

    SetLabelTextRunnable(EditTextPostClickListener editTextPostClickListener) {
        this.listener = editTextPostClickListener;
    }

    @Override
    public void run() {
        this.listener.input.setText(DateUtils.nowTimestamp());
    }
}
