package es.valrarex.printerplus.fragments;

/**
 * Posted so the cutter box is cleared after layout.
 */
class CheckOffTask implements Runnable {
    final SamsungPrinterFragment fragment;

    CheckOffTask(SamsungPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The change listener fires only if the box was checked.
        this.fragment.cutterCheck.setChecked(false);
    }
}
