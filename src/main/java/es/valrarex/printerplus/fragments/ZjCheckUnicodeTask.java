/*
 * Runnable that checks the frag_zj_printer_unicode button in the ZJ fragment's encoding group; it
 * touches a view, so it must run on the UI thread.
 */
package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

class ZjCheckUnicodeTask implements Runnable {
    final ZjPrinterFragment fragment;

    ZjCheckUnicodeTask(ZjPrinterFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.encodingGroup.check(R.id.frag_zj_printer_unicode);
    }
}
