/*
 * Restores the Epson model spinner to the saved PRINTER_MODEL_POSITION, or to the first entry if
 * none is saved; restoreSelection posts it.
 */
package es.valrarex.printerplus.fragments;

class EpsonModelRunnable implements Runnable {
    final EpsonPrinterFragment owner;

    EpsonModelRunnable(EpsonPrinterFragment epsonPrinterFragment) {
        owner = epsonPrinterFragment;
    }

    public void run() {
        owner.modelSpinner.setSelection(owner.prefs.getInt("PRINTER_MODEL_POSITION", 0));
    }
}
