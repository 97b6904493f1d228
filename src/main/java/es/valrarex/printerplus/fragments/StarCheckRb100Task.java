/*
 * Runnable that checks the rb100 size button of the Star fragment; restoreState posts it when the
 * saved size is 800.
 */
package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

class StarCheckRb100Task implements Runnable {
    final StarPrinterFragment fragment;

    StarCheckRb100Task(StarPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.printerGroup.check(R.id.frag_star_printer_rb100);
    }
}
