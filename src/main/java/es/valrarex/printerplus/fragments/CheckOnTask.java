package es.valrarex.printerplus.fragments;

/**
 * Posted so the cutter box is checked after layout.
 */
class CheckOnTask implements Runnable {
    final SamsungPrinterFragment fragment;

    CheckOnTask(SamsungPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The change listener fires only if the box was unchecked.
        this.fragment.cutterCheck.setChecked(true);
    }
}
