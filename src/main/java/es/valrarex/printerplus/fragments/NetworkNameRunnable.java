/*
 * Fills the LAN fragment's name text with the saved PRINTER_NAME, or empty text when none is
 * stored.
 */
package es.valrarex.printerplus.fragments;

class NetworkNameRunnable implements Runnable {
    final LanPrinterFragment owner;

    NetworkNameRunnable(LanPrinterFragment networkPrefFragment) {
        owner = networkPrefFragment;
    }

    public void run() {
        owner.selectedNameText.setText(owner.preferences.getString("PRINTER_NAME", ""));
    }
}
