/*
 * Checks the settings dialog's fields and stores them in the given preferences when save is
 * clicked. Numeric text is parsed and clamped to fixed ranges, and empty fields take defaults. The
 * service radio group becomes an index. Check boxes and the device name and port text are stored
 * as they are. All values go through one editor that is applied at the end, and then the dialog
 * closes.
 */
package es.valrarex.printerplus;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

class SaveSettingsClickListener implements View.OnClickListener {
	final MainActivity activity;
	final SharedPreferences prefs;
	final EditText sizeMultiplierField;
	final EditText linesField;
	final EditText marginField;
	final EditText imageMultField;
	final EditText pageLargeField;
	final RadioGroup serviceGroup;
	final EditText copiesField;
	final CheckBox ocdapBox;
	final CheckBox keepAliveBox;
	final EditText deviceNameField;
	final EditText devicePortField;
	final CheckBox headerBox;
	final CheckBox footerBox;
	final CheckBox globoWidgetBox;
	final CheckBox notificationsBox;
	final CheckBox soundsBox;
	final CheckBox lanShareBox;
	final CheckBox printStartingBox;
	final Dialog dialog;
	
	SaveSettingsClickListener(MainActivity activity, SharedPreferences prefs, EditText sizeMultiplierField,
	                          EditText linesField, EditText marginField, EditText imageMultField,
	                          EditText pageLargeField, RadioGroup serviceGroup, EditText copiesField,
	                          CheckBox ocdapBox, CheckBox keepAliveBox, EditText deviceNameField,
	                          EditText devicePortField, CheckBox headerBox, CheckBox footerBox,
	                          CheckBox globoWidgetBox, CheckBox notificationsBox, CheckBox soundsBox,
	                          CheckBox lanShareBox, CheckBox printStartingBox, Dialog dialog) {
		this.activity = activity;
		this.prefs = prefs;
		this.sizeMultiplierField = sizeMultiplierField;
		this.linesField = linesField;
		this.marginField = marginField;
		this.imageMultField = imageMultField;
		this.pageLargeField = pageLargeField;
		this.serviceGroup = serviceGroup;
		this.copiesField = copiesField;
		this.ocdapBox = ocdapBox;
		this.keepAliveBox = keepAliveBox;
		this.deviceNameField = deviceNameField;
		this.devicePortField = devicePortField;
		this.headerBox = headerBox;
		this.footerBox = footerBox;
		this.globoWidgetBox = globoWidgetBox;
		this.notificationsBox = notificationsBox;
		this.soundsBox = soundsBox;
		this.lanShareBox = lanShareBox;
		this.printStartingBox = printStartingBox;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		int temp;
		float rb;

		// Text that is no number in a decimal field, such as a lone ".", returns before anything
		// is applied and leaves the dialog open.
		SharedPreferences.Editor editor = prefs.edit();
		// An empty field means a multiplier of 1.
		if (!sizeMultiplierField.getText().toString().isEmpty()) {
			try {
				rb = Float.parseFloat(sizeMultiplierField.getText().toString());
			} catch (NumberFormatException e) {
				return;
			}
			// There is only a lower bound here: 0.3 becomes 0.5, while 3.0 is kept.
			if (rb < 0.5) rb = 0.5F;
		} else
			rb = 1f;

		int lines;
		if (!linesField.getText().toString().isEmpty()) {
			lines = Integer.parseInt(linesField.getText().toString());
			// Clamped to 0 to 20 feed lines, so 25 is stored as 20. Empty means 0.
			if (lines < 0) lines = 0;
			if (lines > 20) lines = 20;
		} else
			lines = 0;

		int margin;
		if (!marginField.getText().toString().isEmpty()) {
			margin = Integer.parseInt(marginField.getText().toString());
			// Clamped to 0 to 100, so 150 is stored as 100. Empty means 0.
			if (margin < 0) margin = 0;
			if (margin > 100) margin = 100;
		} else
			margin = 0;

		float imageMult;
		if (!imageMultField.getText().toString().isEmpty()) {
			try {
				imageMult = Float.parseFloat(imageMultField.getText().toString());
			} catch (NumberFormatException e) {
				return;
			}
			// The image multiplier is kept between 1 and 20, so 0.5 becomes 1 and 25 becomes 20.
			// Empty means 1.
			if (imageMult < 1f) imageMult = 1f;
			if (imageMult > 20f) imageMult = 20f;
		} else
			imageMult = 1f;

		int pageLarge;
		if (!pageLargeField.getText().toString().isEmpty()) {
			pageLarge = Integer.parseInt(pageLargeField.getText().toString());
			// Clamped to 0 to 200, so 250 is stored as 200. Empty means 0.
			if (pageLarge < 0) pageLarge = 0;
			if (pageLarge > 200) pageLarge = 200;
		} else
			pageLarge = 0;

		// The three button ids map to service index 0, 1 or 2. If none of them is checked, the
		// middle value 1 is used.
		if (serviceGroup.getCheckedRadioButtonId() == R.id.seting_rb_2i) temp = 0;
		else if (serviceGroup.getCheckedRadioButtonId() == R.id.seting_rb_3i) temp = 1;
		else if (serviceGroup.getCheckedRadioButtonId() == R.id.seting_rb_4i) temp = 2;
		else temp = 1;
		// This is put in the editor now, but nothing reaches the preferences until apply below.
		editor.putInt("PRINTER_SERVICE", temp);

		int copies;
		if (!copiesField.getText().toString().isEmpty()) {
			copies = Integer.parseInt(copiesField.getText().toString());
			// Between 1 and 20 copies: 0 becomes 1, 30 becomes 20, and an empty field means one
			// copy.
			if (copies < 1) copies = 1;
			else if (copies > 20) copies = 20;
		} else
			copies = 1;

		editor.putBoolean("OCDAP", ocdapBox.isChecked());
		editor.putInt("NUMCOPIES", copies);
		editor.putBoolean("KEEPCONALIVE", keepAliveBox.isChecked());
		editor.putInt("PAGE_LARGE_PLUS", pageLarge);
		editor.putFloat("TEXT_SIZE_MULTIPLIER", rb);
		editor.putInt("TEXT_LINES_TO_FEED", lines);
		editor.putFloat("IMAGE_MULT", imageMult);
		editor.putInt("MARGIN_LATERAL", margin);
		// Device name and port are stored as raw text, with no parsing or range check.
		editor.putString("SETTINGS_DEVNAME", deviceNameField.getText().toString());
		editor.putString("SETTINGS_DEVPORT", devicePortField.getText().toString());
		editor.putBoolean("HEADER_EN", headerBox.isChecked());
		editor.putBoolean("FOOTER_EN", footerBox.isChecked());
		editor.putBoolean("SETTINGS_GLOBO_WIDGET_E", globoWidgetBox.isChecked());
		editor.putBoolean("SETTINGS_NOTIFICATIONS_E", notificationsBox.isChecked());
		editor.putBoolean("SETTINGS_SOUNDS_E", soundsBox.isChecked());
		editor.putBoolean("SETTINGS_LANSHARE_E", lanShareBox.isChecked());
		editor.putBoolean("PRINT_STARTING", printStartingBox.isChecked());
		// apply writes in the background and reports no result, so the dialog closes whether or
		// not the write succeeds.
		editor.apply();
		dialog.dismiss();
	}
}
