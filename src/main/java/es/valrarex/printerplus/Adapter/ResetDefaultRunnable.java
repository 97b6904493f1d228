/*
 * Sets the increment field to "1"; IncrementValueRunnable posts this runnable when that field is
 * empty.
 */
package es.valrarex.printerplus.Adapter;

class ResetDefaultRunnable implements Runnable {
    final IncrementValueRunnable incrementTask;
    ResetDefaultRunnable(IncrementValueRunnable o) {
        this.incrementTask = o;
    }

    @Override
    public void run() {
        incrementTask.listener.editText.setText("1");
    }
}
