package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

/**
 * Selects the 100 mm option; this fires the size listener.
 */
class CheckRb100Task implements Runnable {
    final SamsungPrinterFragment fragment;

    CheckRb100Task(SamsungPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // If this option is already checked, no listener fires and the size is not reapplied.
        this.fragment.printerGroup.check(R.id.frag_samsung_printer_rb100);
    }
}
