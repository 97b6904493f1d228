/*
 * A change of connection mode sets the fragment's printer type from the new button and clears the
 * shown device, so a device picked under the old mode is not kept.
 */
package es.valrarex.printerplus.fragments;

import android.widget.RadioGroup;

class SamsungModeListener implements RadioGroup.OnCheckedChangeListener {

  final SamsungPrinterFragment fragment;

  SamsungModeListener(SamsungPrinterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    this.fragment.printerType = this.fragment.typeForConnectivity(checkedId);
    this.fragment.nameText.setText("");
    this.fragment.addressText.setText("");
  }
}
