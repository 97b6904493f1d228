package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

/**
 * Empties the given field when clicked; the report reference is kept but not used.
 */
class ClearEditTextListener implements View.OnClickListener {
    final EditText el3_tv;
    final DialogEditReport report;
    
    ClearEditTextListener(DialogEditReport dialogeditreport, EditText edittext) {
        report = dialogeditreport;
        el3_tv = edittext;
    }

    @Override
		public void onClick(View view) {
        el3_tv.setText("");
    }
}
