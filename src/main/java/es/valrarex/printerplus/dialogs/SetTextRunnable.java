/*
 * Fills FileNameDialog's input with its filename when run; onCreate posts it.
 */
package es.valrarex.printerplus.dialogs;

class SetTextRunnable implements Runnable {

	final FileNameDialog dialog;
	
	SetTextRunnable(FileNameDialog dialog) {
		this.dialog = dialog;
	}
	
	public void run() {
		dialog.input.setText(dialog.filename);
	}
}
