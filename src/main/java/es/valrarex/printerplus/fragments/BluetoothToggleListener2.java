package es.valrarex.printerplus.fragments;

import android.widget.CompoundButton;

/**
 * Turns the adapter on or off to follow the switch and enables discovery only while the switch is
 * on.
 */
class BluetoothToggleListener2 implements CompoundButton.OnCheckedChangeListener {
  final ZebraPrinterFragment fragment;

  BluetoothToggleListener2(ZebraPrinterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean state) {
    // A device without Bluetooth has no adapter, so there is nothing to switch.
    try {
      if (state) {
        // enable and disable are asynchronous, so the adapter may not yet be in its new state
        // when the button is enabled.
        this.fragment.bluetoothAdapter.enable();
      } else {
        this.fragment.bluetoothAdapter.disable();
      }
    } catch (Exception ignored) {
    }
    this.fragment.discoverButton.setEnabled(state);
  }
}
