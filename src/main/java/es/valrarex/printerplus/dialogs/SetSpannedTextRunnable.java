/*
 * Sets the prepared Spanned text on NewVersionDialog's content view; onCreate posts it.
 */
package es.valrarex.printerplus.dialogs;

import android.text.Spanned;

class SetSpannedTextRunnable implements Runnable {

	final NewVersionDialog dialog;
	final Spanned text;
	
	SetSpannedTextRunnable(NewVersionDialog dialog, Spanned text) {
		this.dialog = dialog;
		this.text = text;
	}
	
	public void run() {
		dialog.content.setText(text);
	}
	
}
