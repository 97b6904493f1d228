/*
 * On click, queues a SecondaryTextInitializer on the text field's message queue instead of running
 * it inside the click handler.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

class ReportFieldClickListener implements View.OnClickListener {
	final DialogEditReport report;
	final EditText text;

	ReportFieldClickListener(DialogEditReport report, EditText text) {
		this.report = report;
		this.text = text;
	}
	
	@Override
	public void onClick(View v) {
		text.post(new SecondaryTextInitializer(this));
	}
}
