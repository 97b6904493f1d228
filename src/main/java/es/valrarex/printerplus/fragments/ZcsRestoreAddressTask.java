/*
 * Runnable that shows the saved PRINTER_ADDRESS, empty if missing, in the address view, then
 * copies the view's text into deviceAddress so the field and the view agree.
 */
package es.valrarex.printerplus.fragments;

class ZcsRestoreAddressTask implements Runnable {
    final Zcs103PrinterFragment fragment;

    ZcsRestoreAddressTask(Zcs103PrinterFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.addressText.setText(this.fragment.prefs.getString("PRINTER_ADDRESS", ""));
        this.fragment.deviceAddress = this.fragment.addressText.getText().toString();
    }
}
