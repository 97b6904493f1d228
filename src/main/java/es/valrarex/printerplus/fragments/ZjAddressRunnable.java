/*
 * Fills the Zj address box with the saved PRINTER_ADDRESS; an attached AddressTextWatcher would
 * then send a device message.
 */
package es.valrarex.printerplus.fragments;

class ZjAddressRunnable implements Runnable {
    final ZjPrinterFragment owner;

    ZjAddressRunnable(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    public void run() {
        owner.selectedAddressEdit.setText(owner.preferences.getString("PRINTER_ADDRESS", ""));
    }
}
