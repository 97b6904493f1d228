package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

/**
 * Empties the given text field when clicked; the report reference is kept but not used.
 */
class ClearReportTextListener implements android.view.View.OnClickListener{
	final DialogEditReport el2_sup;
	final EditText l1_tb;
   
	ClearReportTextListener(DialogEditReport dialogeditreport, EditText edittext) {
		el2_sup = dialogeditreport;
		l1_tb = edittext;
	}

	@Override
	public void onClick(View v) {
		l1_tb.setText("");
	}

}
