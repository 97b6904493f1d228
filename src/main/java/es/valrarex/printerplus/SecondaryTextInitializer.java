/*
 * Runnable that sets the owner's text field to DateUtils.nowTimestamp() when run.
 */
package es.valrarex.printerplus;

class SecondaryTextInitializer implements Runnable {
    final ReportFieldClickListener owner;

    SecondaryTextInitializer(ReportFieldClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.text.setText(DateUtils.nowTimestamp());
    }

}
