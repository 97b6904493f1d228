/*
 * Runnable that shows the saved PRINTER_NAME, empty if missing, in the name view, then copies the
 * view's text into deviceName so the field and the view agree.
 */
package es.valrarex.printerplus.fragments;

class ZcsRestoreNameTask implements Runnable {
    final Zcs103PrinterFragment fragment;

    ZcsRestoreNameTask(Zcs103PrinterFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.nameText.setText(this.fragment.prefs.getString("PRINTER_NAME", ""));
        this.fragment.deviceName = this.fragment.nameText.getText().toString();
    }
}
