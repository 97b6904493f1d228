/*
 * When a row of the device list is tapped, records the matching device on the dialog, sends its
 * name, address and port to the dialog's handler as message 10003, and closes the dialog.
 */
package es.valrarex.printerplus.fragments;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
  final DeviceListDialog dialog;

  DeviceItemClickListener(DeviceListDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
    // The tap position indexes dialog.devices directly, so that list must be in the same order as
    // the rows shown.
    this.dialog.selectedDevice = this.dialog.devices.get(position);
    /**
     * Enviar un mensaje al handler en el fragment
     */
    Message msg = this.dialog.handler.obtainMessage();
    msg.what = 10003;
    msg.getData().putString("DEV_NAME", this.dialog.selectedDevice.getName());
    msg.getData().putString("DEV_ADDRESS", this.dialog.selectedDevice.getAddress());
    msg.getData().putString("DEV_PORT", this.dialog.selectedDevice.getPort());
    this.dialog.handler.sendMessage(msg);
    this.dialog.dismiss();
  }
}
