/*
 * Checks the Zj cutter box; if the state changes, any attached CutterCheckListener runs and saves.
 */
package es.valrarex.printerplus.fragments;

class ZjCutterOnRunnable implements Runnable {
    final ZjPrinterFragment owner;

    ZjCutterOnRunnable(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    public void run() {
        owner.cutterCheckBox.setChecked(true);
    }
}
