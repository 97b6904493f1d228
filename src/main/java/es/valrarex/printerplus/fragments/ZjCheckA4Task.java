package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

/**
 * Selects the A4 option in the ZJ fragment's size group; ZjPrinterFragment posts it when the saved
 * PRINTER_SIZE is 1680.
 */
class ZjCheckA4Task implements Runnable {
    final ZjPrinterFragment fragment;

    ZjCheckA4Task(ZjPrinterFragment zjFragment) {
        this.fragment = zjFragment;
    }

    @Override
    public void run() {
        this.fragment.sizeGroup.check(R.id.frag_zj_printer_rbA4);
    }
}
