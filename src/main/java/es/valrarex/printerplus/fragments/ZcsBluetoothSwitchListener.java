/*
 * Turns the Bluetooth adapter on or off to match the fragment's switch, and enables the discover
 * button only while the switch is on. Exceptions from the adapter are swallowed, so the button
 * still follows the switch.
 */
package es.valrarex.printerplus.fragments;

import android.widget.CompoundButton;

class ZcsBluetoothSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final Zcs103PrinterFragment fragment;

    ZcsBluetoothSwitchListener(Zcs103PrinterFragment fragment) {
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // A device without Bluetooth has no adapter, so there is nothing to switch.
        try {
            if (isChecked) {
                this.fragment.bluetoothAdapter.enable();
            } else {
                this.fragment.bluetoothAdapter.disable();
            }
        } catch (Exception ignored) {
        }

        this.fragment.discoverButton.setEnabled(isChecked);
    }
}
