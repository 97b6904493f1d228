/*
 * Checks the rb80 size button; if it was not already checked, a PrinterSizeRadioListener on the
 * group would store size 576 and width 3.
 */
package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

class ZjRb80Runnable implements Runnable {
    final ZjPrinterFragment owner;

    ZjRb80Runnable(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    public void run() {
        owner.sizeGroup.check(R.id.frag_zj_printer_rb80);
    }
}
