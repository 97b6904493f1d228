/*
 * Reacts to a change of paper size on the Samsung screen. It stores the speed, the size pair for
 * the checked button and the cutter flag in the shared preferences. Then, if a device name is
 * shown, it sends the name, address, mark position and printer type to the container's handler as
 * message 10003.
 */
package es.valrarex.printerplus.fragments;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.RadioGroup;

import es.valrarex.printerplus.R;

class SamsungSizeListener implements RadioGroup.OnCheckedChangeListener {

  final SamsungPrinterFragment fragment;

  SamsungSizeListener(SamsungPrinterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {

    SharedPreferences.Editor editor = this.fragment.prefs.edit();
    editor.putInt("PSPEED", 120);

    // rb80 and rb80_d2 share PRINTER_RWIDTH 3 but differ in PRINTER_SIZE, 504 against 576.
    if (this.fragment.printerGroup.getCheckedRadioButtonId() == R.id.frag_samsung_printer_rb58) {
      editor.putInt("PRINTER_SIZE", 384);
      editor.putInt("PRINTER_RWIDTH", 2);
    } else if (this.fragment.printerGroup.getCheckedRadioButtonId() == R.id.frag_samsung_printer_rb80) {
      editor.putInt("PRINTER_SIZE", 504);
      editor.putInt("PRINTER_RWIDTH", 3);
    } else if (this.fragment.printerGroup.getCheckedRadioButtonId() == R.id.frag_samsung_printer_rb80_d2) {
      editor.putInt("PRINTER_SIZE", 576);
      editor.putInt("PRINTER_RWIDTH", 3);
    } else if (this.fragment.printerGroup.getCheckedRadioButtonId() == R.id.frag_samsung_printer_rb100) {
      editor.putInt("PRINTER_SIZE", 800);
      editor.putInt("PRINTER_RWIDTH", 4);
    }

    // The cutter flag is taken from the check box as it stands, so a size change also re-saves it.
    editor.putBoolean("PRINTER_HAVE_CUTTER", this.fragment.cutterCheck.isChecked());
    editor.commit();
    String deviceName = this.fragment.nameText.getText().toString();
    String deviceAddress = this.fragment.addressText.getText().toString();

    // An empty name field means no device is chosen, so only the preferences change.
    if (!deviceName.isEmpty()) {
      Handler handler = this.fragment.container.mHandler;
      Message msg = handler.obtainMessage();
      msg.what = 10003;
      msg.getData().putString("DEV_NAME", deviceName);
      msg.getData().putString("DEV_ADDRESS", deviceAddress);
      msg.getData().putInt("DEV_MARKPOS", this.fragment.markPosition);
      msg.getData().putInt("DEV_TYPE", this.fragment.printerType);
      handler.sendMessage(msg);
    }
  }
}
