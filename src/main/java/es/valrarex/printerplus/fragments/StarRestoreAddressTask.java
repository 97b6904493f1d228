/*
 * Runnable that copies the saved PRINTER_ADDRESS, or an empty string if none, into the Star
 * fragment's address view.
 */
package es.valrarex.printerplus.fragments;

class StarRestoreAddressTask implements Runnable {
    final StarPrinterFragment fragment;

    StarRestoreAddressTask(StarPrinterFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.addressText.setText(this.fragment.prefs.getString("PRINTER_ADDRESS", ""));
    }
}
