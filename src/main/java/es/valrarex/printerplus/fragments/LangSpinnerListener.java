/*
 * Records the selected code-page position on the fragment and, while the address field holds text,
 * asks the fragment to report the device again.
 */
package es.valrarex.printerplus.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the chosen code page and, when a device is shown, tells the container.
 */
class LangSpinnerListener implements AdapterView.OnItemSelectedListener {
    final SamsungPrinterFragment fragment;

    LangSpinnerListener(SamsungPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored before notifyDevice runs, so that call sees the new selection.
        this.fragment.languagePosition = position;
        // While the address field is empty, the selection is only stored.
        if (!this.fragment.addressText.getText().toString().isEmpty()) {
            this.fragment.notifyDevice();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
