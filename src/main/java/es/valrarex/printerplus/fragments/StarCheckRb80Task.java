/*
 * Runnable that checks the rb80 size button; restoreState posts it when the saved PRINTER_SIZE is
 * 576.
 */
package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

class StarCheckRb80Task implements Runnable {
    final StarPrinterFragment fragment;

    StarCheckRb80Task(StarPrinterFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.printerGroup.check(R.id.frag_star_printer_rb80);
    }
}
