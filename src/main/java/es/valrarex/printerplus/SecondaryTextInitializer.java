package es.valrarex.printerplus;

/**
 * Fills the owner's text field with the current timestamp.
 */
class SecondaryTextInitializer implements Runnable {
    final ReportFieldClickListener owner;

    SecondaryTextInitializer(ReportFieldClickListener _this) {
        this.owner = _this;
    }

    @Override
    public void run() {
        owner.text.setText(DateUtils.nowTimestamp());
    }

}
