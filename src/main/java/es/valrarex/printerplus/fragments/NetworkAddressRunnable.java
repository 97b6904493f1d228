/*
 * Fills the LAN fragment's address text with the saved PRINTER_ADDRESS, or empty text when none is
 * stored.
 */
package es.valrarex.printerplus.fragments;

class NetworkAddressRunnable implements Runnable {
    final LanPrinterFragment owner;

    NetworkAddressRunnable(LanPrinterFragment networkPrefFragment) {
        owner = networkPrefFragment;
    }

    public void run() {
        owner.selectedAddressText.setText(owner.preferences.getString("PRINTER_ADDRESS", ""));
    }
}
