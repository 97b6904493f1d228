/*
 * Unchecks the Zj cutter box; if the state changes, any attached CutterCheckListener runs and
 * saves.
 */
package es.valrarex.printerplus.fragments;

class ZjCutterOffRunnable implements Runnable {
    final ZjPrinterFragment owner;

    ZjCutterOffRunnable(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    public void run() {
        owner.cutterCheckBox.setChecked(false);

    }
}
