package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog when clicked; the report reference is kept but not used.
 */
class CloseDialogListener implements View.OnClickListener{
	final DialogEditReport el2_tdp;
	final Dialog l1_msgDialog;
	
	CloseDialogListener(DialogEditReport dep, Dialog dialog){
		l1_msgDialog = dialog;
		el2_tdp=dep;
	}
	
	@Override
	public void onClick(View v) {
        l1_msgDialog.dismiss();
	}
}
