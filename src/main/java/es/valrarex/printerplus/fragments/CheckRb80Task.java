package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

/**
 * Selects the 80 mm (504 dots) option; this fires the size listener.
 */
class CheckRb80Task implements Runnable {
    final SamsungPrinterFragment fragment;

    CheckRb80Task(SamsungPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // If this option is already checked, the size listener does not fire again.
        this.fragment.printerGroup.check(R.id.frag_samsung_printer_rb80);
    }
}
