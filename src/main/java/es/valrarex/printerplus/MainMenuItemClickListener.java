/*
 * Maps list positions 0 to 5 of the main menu to actions: the FragContainer screen, the settings
 * dialog, LicActivity started for result code 82, a tutorial web page, AppUpdater.update and
 * ActivityLauncher.launch. Other positions do nothing.
 */
package es.valrarex.printerplus;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import es.valrarex.printerplus.other.ActivityLauncher;
import es.valrarex.printerplus.other.AppUpdater;

import java.util.Locale;

class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;
	
	MainMenuItemClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		switch (position) {
			case 0:
				Intent fragContainer = new Intent(activity, FragContainer.class);
				// CLEAR_TOP makes an instance already in the task come to the front with the
				// activities above it closed, instead of a second copy being stacked.
				fragContainer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(fragContainer);
				break;
			case 1:
				activity.showSettingsDialog();
				break;
			case 2:
				Intent licActivity = new Intent(activity, LicActivity.class);
				licActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivityForResult(licActivity, 82);
				break;
			case 3:
				// Only Spanish gets the es path. Catalan and every other language get the en path,
				// so "ca" also opens en?gt=tutoriales.
				String lang = Locale.getDefault().getLanguage();
				String url = "https://app.example/";
				if (lang.equals("es")) url += "es?gt=tutoriales";
				else if (lang.equals("ca")) url += "en?gt=tutoriales";
				else url += "en?gt=tutoriales";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.context.startActivity(intent);
				break;
			case 4:
				AppUpdater.update(activity.context);
				break;
			case 5:
				ActivityLauncher.launch(activity.context);
				break;
		}
	}
}
