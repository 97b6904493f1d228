package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

/**
 * Selects the 80 mm (576 dots) option; this fires the size listener.
 */
class CheckRb80D2Task implements Runnable {
    final SamsungPrinterFragment fragment;

    CheckRb80D2Task(SamsungPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // If this option is already checked, the size listener does not fire again.
        this.fragment.printerGroup.check(R.id.frag_samsung_printer_rb80_d2);
    }
}
