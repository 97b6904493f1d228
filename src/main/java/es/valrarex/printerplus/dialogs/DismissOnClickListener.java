/*
 * Dismisses the given dialog when the button it was built with is clicked; clicks from any other
 * view are ignored.
 */
package es.valrarex.printerplus.dialogs;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

class DismissOnClickListener implements View.OnClickListener {

	final Buy_License activity;
	final Button button;
	final Dialog dialog;
	
	DismissOnClickListener(Buy_License activity, Button btn, Dialog dialog) {
		this.button = btn;
		this.dialog = dialog;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(v == button) {
			dialog.dismiss();
		}
	}
	
}
