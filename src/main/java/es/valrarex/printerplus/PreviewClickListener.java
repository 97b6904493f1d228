/*
 * Starts a background preview render when the text field has content. It hands its own fields to
 * PreviewRunnable, which reads the controls and fills the report's preview bitmap. With empty text
 * it only shows a message.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

class PreviewClickListener implements View.OnClickListener {
	final DialogEditReport report;
	final EditText text;
	final SeekBar sizeBar;
	final CheckBox boldBox;
	final CheckBox underlineBox;
	final CheckBox reverseBox;
	final RadioGroup alignGroup;
	
	PreviewClickListener(DialogEditReport report, EditText text, SeekBar sizeBar, CheckBox boldBox,
	                     CheckBox underlineBox, CheckBox reverseBox, RadioGroup alignGroup) {
		this.report = report;
		this.text = text;
		this.sizeBar = sizeBar;
		this.boldBox = boldBox;
		this.underlineBox = underlineBox;
		this.reverseBox = reverseBox;
		this.alignGroup = alignGroup;
	}
	
	@Override
	public void onClick(View view) {
		if (!text.getText().toString().isEmpty()) {
			// Rendering runs off the main thread. PreviewRunnable posts back to the report's
			// handler when the bitmap is ready.
			Thread t = new Thread(new PreviewRunnable(this));
			t.start();
		} else {
			report.showMessageDialog("Please fill some content to preview!!!", false);
		}
	}
}
