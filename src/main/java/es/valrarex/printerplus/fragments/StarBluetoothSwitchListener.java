/*
 * Ties the Star fragment's Bluetooth adapter to a switch: on enables it, off disables it, and the
 * discover button is enabled only while the switch is checked.
 */
package es.valrarex.printerplus.fragments;

import android.widget.CompoundButton;

class StarBluetoothSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final StarPrinterFragment2 fragment;

    StarBluetoothSwitchListener(StarPrinterFragment2 starFrag) {
        this.fragment = starFrag;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A device without Bluetooth has no adapter, so there is nothing to switch.
        try {
            if (isChecked) {
                this.fragment.bluetoothAdapter.enable();
            } else {
                this.fragment.bluetoothAdapter.disable();
            }
        } catch (Exception ignored) {
        }
        // Runs even when the adapter call threw, so the button always matches the switch.
        this.fragment.discoverButton.setEnabled(isChecked);
    }
}
