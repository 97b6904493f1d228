/*
 * Checks the rb100 size button; if it was not already checked, a PrinterSizeRadioListener on the
 * group would store size 800 and width 4.
 */
package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

class ZjRb100Runnable implements Runnable {
    final ZjPrinterFragment owner;

    ZjRb100Runnable(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    public void run() {
        owner.sizeGroup.check(R.id.frag_zj_printer_rb100);
    }
}
