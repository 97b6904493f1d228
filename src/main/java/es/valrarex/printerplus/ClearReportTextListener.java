/*
 * Clicking the attached view sets the given text field to an empty string, discarding whatever it
 * held.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

class ClearReportTextListener implements android.view.View.OnClickListener{
	final DialogEditReport report;
	final EditText text;
   
	ClearReportTextListener(DialogEditReport report, EditText text) {
		this.report = report;
		this.text = text;
	}

	@Override
	public void onClick(View v) {
		text.setText("");
	}

}
