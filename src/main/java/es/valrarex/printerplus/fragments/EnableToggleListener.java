/*
 * Turns the fragment's Bluetooth adapter on or off to follow a toggle's checked state; any
 * exception from enable or disable is caught and dropped, and the toggle keeps its new state.
 */
package es.valrarex.printerplus.fragments;

import android.widget.CompoundButton;

class EnableToggleListener implements CompoundButton.OnCheckedChangeListener {
    final SamsungPrinterFragment fragment;

    EnableToggleListener(SamsungPrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        try {
            if (checked) {
                this.fragment.bluetoothAdapter.enable();
            } else {
                this.fragment.bluetoothAdapter.disable();
            }
        } catch (Exception ignored) {
        }
    }
}
