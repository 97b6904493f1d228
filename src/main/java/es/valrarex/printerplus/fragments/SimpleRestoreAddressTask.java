/*
 * Fills the Sunmi fragment's address view from the saved PRINTER_ADDRESS preference (empty if
 * absent), then copies the view's text into deviceAddress so the field and the view agree.
 */
package es.valrarex.printerplus.fragments;

class SimpleRestoreAddressTask implements Runnable {
    final SunmiPrinterFragment fragment;

    SimpleRestoreAddressTask(SunmiPrinterFragment sunmiPrinterFragment) {
        this.fragment = sunmiPrinterFragment;
    }

    @Override
    public void run() {
        this.fragment.selectedAddressView.setText(this.fragment.prefs.getString("PRINTER_ADDRESS", ""));
        this.fragment.deviceAddress = this.fragment.selectedAddressView.getText().toString();
    }
}
