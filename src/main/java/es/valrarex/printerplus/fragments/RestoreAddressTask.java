/*
 * Runnable that fills the fragment's address field with the saved PRINTER_ADDRESS, or with an
 * empty string when none is saved.
 */
package es.valrarex.printerplus.fragments;

/**
 * Shows the saved PRINTER_ADDRESS.
 */
class RestoreAddressTask implements Runnable {
    final SamsungPrinterFragment fragment;

    RestoreAddressTask(SamsungPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.addressText.setText(this.fragment.prefs.getString("PRINTER_ADDRESS", ""));
    }
}
