package es.valrarex.printerplus.fragments;

/**
 * Fills the Star fragment's name view from PRINTER_NAME (empty if absent), then copies the view's
 * text into selectedName so the field matches the view.
 */
class StarRestoreNameTask implements Runnable {
    final StarPrinterFragment2 fragment;

    StarRestoreNameTask(StarPrinterFragment2 starFrag) {
        this.fragment = starFrag;
    }

    @Override
    public void run() {
        this.fragment.selectedNameText.setText(this.fragment.preferences.getString("PRINTER_NAME", ""));
        this.fragment.selectedName = this.fragment.selectedNameText.getText().toString();
    }
}
