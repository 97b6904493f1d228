/*
 * Sends the Epson fragment's current model and address to the container whenever the spinner
 * selection changes; an empty selection sends nothing.
 */
package es.valrarex.printerplus.fragments;

import android.view.View;
import android.widget.AdapterView;

class ModelSelectionListener implements AdapterView.OnItemSelectedListener {
    final EpsonPrinterFragment owner;

    ModelSelectionListener(EpsonPrinterFragment epsonPrinterFragment) {
        owner = epsonPrinterFragment;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        owner.sendDeviceMessage();
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
