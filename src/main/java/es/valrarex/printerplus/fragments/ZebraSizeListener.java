/*
 * Reacts to a change of Zebra paper size. It copies the name and address shown in the labels into
 * the fragment, then stores speed 90, the size pair for the new button and no cutter. After that,
 * only if a device name is shown, it notifies the container's handler with message 10003, the mark
 * position and type 0.
 */
package es.valrarex.printerplus.fragments;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioGroup;

import es.valrarex.printerplus.R;

class ZebraSizeListener implements RadioGroup.OnCheckedChangeListener {
  final ZebraPrinterFragment fragment;

  ZebraSizeListener(ZebraPrinterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // The labels are read here, so whatever they show replaces the fragment's name and address
    // fields.
    this.fragment.deviceName = this.fragment.selectedNameView.getText().toString();
    this.fragment.deviceAddress = this.fragment.selectedAddressView.getText().toString();

    // Each branch commits before checking the name, so the preferences change even when no device
    // is chosen. For example, rb80 with an empty label stores 576 and 3, then returns.
    if (checkedId == R.id.frag_zebra_printer_rb58) {
      /**
       * A certeza
       */
      SharedPreferences.Editor editor = this.fragment.prefs.edit();
      editor.putInt("PSPEED", 90);
      editor.putInt("PRINTER_SIZE", 384);
      editor.putInt("PRINTER_RWIDTH", 2);
      editor.putBoolean("PRINTER_HAVE_CUTTER", false);
      editor.commit();
      if (this.fragment.deviceName.isEmpty()) {
        return;
      }
    }

    else if (checkedId == R.id.frag_zebra_printer_rb80) {

      /**
       * A certeza
       */
        SharedPreferences.Editor editor = this.fragment.prefs.edit();
      editor.putInt("PSPEED", 90);
      editor.putInt("PRINTER_SIZE", 576);
      editor.putInt("PRINTER_RWIDTH", 3);
      editor.putBoolean("PRINTER_HAVE_CUTTER", false);
      editor.commit();
      if (this.fragment.deviceName.isEmpty()) {
        return;
      }
    }

    else if (checkedId == R.id.frag_zebra_printer_rb100) {

      /**
       * A certeza
       */
      SharedPreferences.Editor editor = this.fragment.prefs.edit();
      editor.putInt("PSPEED", 90);
      editor.putInt("PRINTER_SIZE", 800);
      editor.putInt("PRINTER_RWIDTH", 4);
      editor.putBoolean("PRINTER_HAVE_CUTTER", false);
      editor.commit();
      if (this.fragment.deviceName.isEmpty()) {
        return;
      }
    }

    else {
      // An id matching none of the three buttons, such as -1 when the group is cleared, changes
      // nothing and sends nothing.
      return;
    }

    /**
     * Notificar que se cambiaron los datos
     */
    Handler handler = this.fragment.container.mHandler;
    Message msg = handler.obtainMessage();
    msg.what = 10003;
    msg.getData().putString("DEV_NAME", this.fragment.deviceName);
    msg.getData().putString("DEV_ADDRESS", this.fragment.deviceAddress);
    msg.getData().putInt("DEV_MARKPOS", this.fragment.markPosition);
    msg.getData().putInt("DEV_TYPE", 0);
    handler.sendMessage(msg);
  }
}
