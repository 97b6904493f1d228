/*
 * Clicking the attached view dismisses the dialog given at construction, with no other change.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener{
	final DialogEditReport report;
	final Dialog dialog;
	
	CloseDialogListener(DialogEditReport report, Dialog dialog){
		this.dialog = dialog;
		this.report=report;
	}
	
	@Override
	public void onClick(View v) {
        dialog.dismiss();
	}
}
