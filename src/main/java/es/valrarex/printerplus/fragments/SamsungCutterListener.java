/*
 * Reacts to the cutter check box on the Samsung screen. It rewrites the printer preferences from
 * the checked size button and the box, then passes the shown device to the container's handler. It
 * reads the fragment's views and fields rather than the callback arguments, so it does the same
 * work as SamsungSizeListener.
 */
package es.valrarex.printerplus.fragments;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.CompoundButton;

import es.valrarex.printerplus.R;

class SamsungCutterListener implements CompoundButton.OnCheckedChangeListener {

  final SamsungPrinterFragment fragment;

  SamsungCutterListener(SamsungPrinterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean state) {
    // PSPEED is stored as 120 whatever size is chosen.
    SharedPreferences.Editor editor = this.fragment.prefs.edit();
    editor.putInt("PSPEED", 120);

    // Each size button maps to a PRINTER_SIZE and PRINTER_RWIDTH pair; for example, rb80 gives 504
    // and 3. With no button checked, both keys keep their stored values.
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

    editor.putBoolean("PRINTER_HAVE_CUTTER", this.fragment.cutterCheck.isChecked());
    // commit() writes synchronously, so the values are stored before the message below is handled.
    editor.commit();
    String deviceName = this.fragment.nameText.getText().toString();
    String deviceAddress = this.fragment.addressText.getText().toString();

    // With an empty name field nothing is sent, for example right after a mode change has cleared
    // the fields.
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
