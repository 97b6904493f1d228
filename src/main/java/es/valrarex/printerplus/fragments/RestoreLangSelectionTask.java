package es.valrarex.printerplus.fragments;

/**
 * Restores the saved code page in the language spinner, which also sets languagePosition.
 */
class RestoreLangSelectionTask implements Runnable {
    final SamsungPrinterFragment fragment;

    RestoreLangSelectionTask(SamsungPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Falls back to the first entry when no position was saved.
        this.fragment.languageSpinner.setSelection(this.fragment.prefs.getInt("PRINTER_LANG_POSITION", 0));
    }
}
