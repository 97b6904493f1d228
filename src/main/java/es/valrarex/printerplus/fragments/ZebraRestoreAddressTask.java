package es.valrarex.printerplus.fragments;

/**
 * Sets the Zebra fragment's address view to the saved PRINTER_ADDRESS, or empty if none. Only the
 * view changes; no field is updated.
 */
class ZebraRestoreAddressTask implements Runnable {
    final ZebraPrinterFragment fragment;

    ZebraRestoreAddressTask(ZebraPrinterFragment zebraFragment) {
        this.fragment = zebraFragment;
    }

    @Override
    public void run() {
        this.fragment.selectedAddressView.setText(this.fragment.prefs.getString("PRINTER_ADDRESS", ""));
    }
}
