/*
 * Fills the Zj name box with the saved PRINTER_NAME, or empty text when none is stored.
 */
package es.valrarex.printerplus.fragments;

class ZjNameRunnable implements Runnable {
    final ZjPrinterFragment owner;

    ZjNameRunnable(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    public void run() {
        owner.selectedNameEdit.setText(owner.preferences.getString("PRINTER_NAME", ""));
    }
}
