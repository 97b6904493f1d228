package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

/**
 * Selects the 80 option in the Zebra fragment's size group, as a Runnable that can be posted to a
 * view's queue.
 */
class ZebraCheckRb80Task implements Runnable {
    final ZebraPrinterFragment fragment;

    ZebraCheckRb80Task(ZebraPrinterFragment zebraFragment) {
        this.fragment = zebraFragment;
    }

    @Override
    public void run() {
        // Checking one button clears the others in the group and notifies the group's listener, if
        // any.
        this.fragment.sizeGroup.check(R.id.frag_zebra_printer_rb80);
    }
}
