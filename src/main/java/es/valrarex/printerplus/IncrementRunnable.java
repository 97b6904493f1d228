/*
 * Adds one to the integer in the owner's text field, so 4 becomes 5, and leaves an empty field as
 * it is.
 */
package es.valrarex.printerplus;

class IncrementRunnable implements Runnable {

    final IncrementClickListener owner;

    IncrementRunnable(IncrementClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.text.getText().toString().isEmpty()) {
            // parseInt throws NumberFormatException for text that is not a whole number within int
            // range.
            int value = Integer.parseInt(owner.text.getText().toString());
            owner.text.setText(String.valueOf((value + 1)));
        }
    }

}
