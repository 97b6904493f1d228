/*
 * Turns the owner fragment's Bluetooth adapter on or off to follow a checkable control.
 */
package es.valrarex.printerplus.fragments;

import android.widget.CompoundButton;

class BluetoothToggleListener implements CompoundButton.OnCheckedChangeListener {
    final ZjPrinterFragment owner;

    BluetoothToggleListener(ZjPrinterFragment zjPrinterFragment) {
        owner = zjPrinterFragment;
    }

    /**
     * Any exception from enable() or disable() is dropped, so the control keeps its new position
     * either way.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        try {
            if (checked)
                owner.bluetoothAdapter.enable();
            else
                owner.bluetoothAdapter.disable();
        } catch (Exception ignored) {
        }
    }
}
