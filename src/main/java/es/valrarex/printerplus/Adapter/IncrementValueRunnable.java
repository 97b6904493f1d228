/*
 * Adds one to the integer in the listener's EditText, so "7" becomes "8". An empty field is
 * instead set to "1" by a ResetDefaultRunnable posted to the same queue.
 */
package es.valrarex.printerplus.Adapter;

class IncrementValueRunnable implements Runnable {
    final IncrementClickListener listener;

    IncrementValueRunnable(IncrementClickListener i) {
        this.listener = i;
    }

    @Override
    public void run() {
        if (!listener.editText.getText().toString().isEmpty()) {
            // parseInt throws NumberFormatException on text that is not a plain integer, such as
            // "1.5".
            int value = Integer.parseInt(listener.editText.getText().toString());
            listener.editText.setText(String.valueOf(value + 1));
        } else {
            listener.editText.post(new ResetDefaultRunnable(this));
        }
    }
}
