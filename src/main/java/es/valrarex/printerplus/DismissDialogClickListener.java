/*
 * Dismisses the dialog it was built with whenever its view is clicked, leaving the activity
 * running.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final MainActivity activity;
	final Dialog dialog;
	
	DismissDialogClickListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
