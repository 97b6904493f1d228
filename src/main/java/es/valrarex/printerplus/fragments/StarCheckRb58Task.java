/*
 * Runnable that checks the rb58 size button; restoreState posts it for a saved size of 384 or any
 * unknown size.
 */
package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

class StarCheckRb58Task implements Runnable {
    final StarPrinterFragment fragment;

    StarCheckRb58Task(StarPrinterFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.printerGroup.check(R.id.frag_star_printer_rb58);
    }
}
