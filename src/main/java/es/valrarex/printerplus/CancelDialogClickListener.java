/*
 * Dismisses the dialog it was built with whenever its view is clicked, without touching the
 * report.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
	final DialogEditReport report;
	final Dialog dialog;
	
	CancelDialogClickListener(DialogEditReport report, Dialog dialog) {
		this.report = report;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
