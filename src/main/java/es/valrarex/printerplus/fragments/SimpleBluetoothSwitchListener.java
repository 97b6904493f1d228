/*
 * Keeps the Sunmi fragment's Bluetooth adapter in step with a switch: checking it enables the
 * adapter, unchecking disables it, and the discover button is enabled only while the switch is on.
 */
package es.valrarex.printerplus.fragments;

import android.widget.CompoundButton;

class SimpleBluetoothSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SunmiPrinterFragment fragment;

    SimpleBluetoothSwitchListener(SunmiPrinterFragment sunmiPrinterFragment) {
        this.fragment = sunmiPrinterFragment;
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
        // Runs even when enable or disable threw, so the button always follows the switch state.
        this.fragment.discoverButton.setEnabled(isChecked);
    }
}
