/*
 * Reports the tapped discovery result to the dialog's callbackHandler as message 10003 with
 * DEV_NAME, DEV_ADDRESS and DEV_PORT. It then dismisses the dialog, which also stops a running
 * search. The position indexes the dialog's devices list, the same list its adapter shows.
 */
package es.valrarex.printerplus.dialogs;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

class DeviceSelectListener implements AdapterView.OnItemClickListener {

    final DeviceDiscoveryDialog dialog;

    DeviceSelectListener(DeviceDiscoveryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.selectedDevice = dialog.devices.get(position);
        Message msg = dialog.callbackHandler.obtainMessage();
        msg.what = 10003;
        msg.getData().putString("DEV_NAME", dialog.selectedDevice.getName());
        msg.getData().putString("DEV_ADDRESS", dialog.selectedDevice.getAddress());
        msg.getData().putString("DEV_PORT", dialog.selectedDevice.getPort());
        dialog.callbackHandler.sendMessage(msg);
        dialog.dismiss();
    }

}
