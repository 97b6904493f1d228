/*
 * Runnable that fills the fragment's name field with the saved PRINTER_NAME, or with an empty
 * string when none is saved.
 */
package es.valrarex.printerplus.fragments;

/**
 * Shows the saved PRINTER_NAME.
 */
class RestoreNameTask implements Runnable {
    final SamsungPrinterFragment fragment;

    RestoreNameTask(SamsungPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.nameText.setText(this.fragment.prefs.getString("PRINTER_NAME", ""));
    }
}
