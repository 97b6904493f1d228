package es.valrarex.printerplus.fragments;

/**
 * Checks the saved connectivity button; the mode listener then sets the printer type and clears the
 * shown device, so this is posted before the name and address are restored.
 */
class CheckButtonTask implements Runnable {
    final SamsungPrinterFragment fragment;
    final int buttonId;

    CheckButtonTask(SamsungPrinterFragment fragment, int buttonId) {
        this.fragment = fragment;
        this.buttonId = buttonId;
    }

    @Override
    public void run() {
        // RadioGroup.check fires the change listener only when this button was not already
        // checked.
        this.fragment.connectivityGroup.check(this.buttonId);
    }
}
