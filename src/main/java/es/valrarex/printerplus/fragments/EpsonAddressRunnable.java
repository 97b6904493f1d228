/*
 * Fills the Epson fragment's address view with the saved PRINTER_ADDRESS; restoreSelection posts
 * it so it runs after the view is built.
 */
package es.valrarex.printerplus.fragments;

class EpsonAddressRunnable implements Runnable {
    final EpsonPrinterFragment owner;

    EpsonAddressRunnable(EpsonPrinterFragment epsonPrinterFragment) {
        owner = epsonPrinterFragment;
    }

    public void run() {
        owner.addressView.setText(owner.prefs.getString("PRINTER_ADDRESS", ""));
    }
}
