/*
 * Sends the tapped row of PrinterListDialog to its parentHandler as message 10003, with DEV_NAME
 * and DEV_ADDRESS taken from the row map's PrinterName and Address keys, then dismisses the
 * dialog. The adapter's items must be HashMap<String, String> rows for the unchecked cast to hold.
 */
package es.valrarex.printerplus.dialogs;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	
	final PrinterListDialog dialog;
	
	ListItemClickListener(PrinterListDialog dialog) {
		this.dialog = dialog;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		HashMap<String, String> sel = (HashMap<String, String>)dialog.adapter.getItem(position);

		Message msg = dialog.parentHandler.obtainMessage();
		msg.what = 10003;
		msg.getData().putString("DEV_NAME", sel.get("PrinterName"));
		msg.getData().putString("DEV_ADDRESS", sel.get("Address"));

		dialog.parentHandler.sendMessage(msg);
		
		dialog.dismiss();
	}
	
}
