package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

/**
 * Selects the 58 option in the ZJ fragment's size group; ZjPrinterFragment posts it for any saved
 * PRINTER_SIZE it does not match.
 */
class ZjCheckRb58Task implements Runnable {
    final ZjPrinterFragment fragment;

    ZjCheckRb58Task(ZjPrinterFragment zjFragment) {
        this.fragment = zjFragment;
    }

    @Override
    public void run() {
        this.fragment.sizeGroup.check(R.id.frag_zj_printer_rb58);
    }
}
