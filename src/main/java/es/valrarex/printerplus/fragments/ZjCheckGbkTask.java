/*
 * Runnable that checks the frag_zj_printer_gbk button in the ZJ fragment's encoding group; it
 * touches a view, so it must run on the UI thread.
 */
package es.valrarex.printerplus.fragments;

import es.valrarex.printerplus.R;

class ZjCheckGbkTask implements Runnable {
    final ZjPrinterFragment fragment;

    ZjCheckGbkTask(ZjPrinterFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.encodingGroup.check(R.id.frag_zj_printer_gbk);
    }
}
