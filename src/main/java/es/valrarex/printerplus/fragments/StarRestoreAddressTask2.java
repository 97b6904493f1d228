package es.valrarex.printerplus.fragments;

/**
 * Fills the Star fragment's address view from PRINTER_ADDRESS (empty if absent), then copies the
 * view's text into selectedAddress so the field matches what is shown.
 */
class StarRestoreAddressTask2 implements Runnable {
    final StarPrinterFragment2 fragment;

    StarRestoreAddressTask2(StarPrinterFragment2 starFrag) {
        this.fragment = starFrag;
    }

    @Override
    public void run() {
        this.fragment.selectedAddressText.setText(this.fragment.preferences.getString("PRINTER_ADDRESS", ""));
        this.fragment.selectedAddress = this.fragment.selectedAddressText.getText().toString();
    }
}
