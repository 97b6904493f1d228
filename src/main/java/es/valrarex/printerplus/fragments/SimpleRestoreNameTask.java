package es.valrarex.printerplus.fragments;

/**
 * Fills the Sunmi fragment's name view from the saved PRINTER_NAME preference (empty if absent),
 * then copies the view's text into deviceName so field and view hold the same value.
 */
class SimpleRestoreNameTask implements Runnable {
    final SunmiPrinterFragment fragment;

    SimpleRestoreNameTask(SunmiPrinterFragment sunmiPrinterFragment) {
        this.fragment = sunmiPrinterFragment;
    }

    @Override
    public void run() {
        this.fragment.selectedNameView.setText(this.fragment.prefs.getString("PRINTER_NAME", ""));
        this.fragment.deviceName = this.fragment.selectedNameView.getText().toString();
    }
}
