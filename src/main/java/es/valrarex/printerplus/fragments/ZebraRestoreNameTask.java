package es.valrarex.printerplus.fragments;

/**
 * Sets the Zebra fragment's name view to the saved PRINTER_NAME, or empty if none. Only the view
 * changes; no field is updated.
 */
class ZebraRestoreNameTask implements Runnable {
    final ZebraPrinterFragment fragment;

    ZebraRestoreNameTask(ZebraPrinterFragment zebraFragment) {
        this.fragment = zebraFragment;
    }

    @Override
    public void run() {
        this.fragment.selectedNameView.setText(this.fragment.prefs.getString("PRINTER_NAME", ""));
    }
}
