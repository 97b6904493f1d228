/*
 * Closes a dialog and, when dismissFinishes is set, also finishes the activity. Clicks from any
 * view other than the stored button are ignored.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

class DismissFinishClickListener implements View.OnClickListener {
	final MainActivity activity;
	final Button button;
	final Dialog dialog;
	final boolean dismissFinishes;
	
	DismissFinishClickListener(MainActivity activity, Button button, Dialog dialog, boolean dismissFinishes) {
		this.activity = activity;
		this.button = button;
		this.dialog = dialog;
		this.dismissFinishes = dismissFinishes;
	}
	
	@Override
	public void onClick(View view) {
		if (view == button) {
			dialog.dismiss();
			// The dialog is dismissed first, so it is gone before the activity finishes.
			if (dismissFinishes) activity.finish();
		}
	}
}
