/*
 * Hosts printer setup pages in a ViewPager, linked to a spinner through listeners, and saves the
 * chosen printer into the CUSTOM_PREFS preferences. The pages report a picked device to mHandler
 * as message 10003, and the handler keeps its fields in reportData. The save button later writes
 * those fields out, stores the printer width and closes the screen. onCreate picks the starting
 * page from the MARCAPOS extra or the saved mark position, wires the listeners, and requests the
 * general and Wi-Fi permission groups when any permission in a group is missing.
 */
package es.valrarex.printerplus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import es.valrarex.printerplus.b.PrinterHandler;
import es.valrarex.printerplus.d.PrinterSettingsStore;
import es.valrarex.printerplus.fragments.PrinterPagerAdapter;

public class FragContainer extends FragmentActivity implements View.OnClickListener {
	ViewPager pager;
	PrinterPagerAdapter pagerAdapter;

	Spinner markSpinner;
	Button saveButton;
	ImageView closeButton;

	/**
	 * Index of the pager page to open. Values 0 to 8 open that page, and anything else opens page
	 * 2.
	 */
	int markPosition;

	/**
	 * Requested as one group under request code 3 when any of the four is not granted.
	 */
	final private static String[] wifiPermissions = { Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.CHANGE_WIFI_MULTICAST_STATE, Manifest.permission.ACCESS_NETWORK_STATE };
	/**
	 * Requested as one group under request code 2 when any of the four is not granted.
	 */
	final private static String[] generalPermissions = { Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.INTERNET,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };

	public Handler mHandler;
	SharedPreferences prefs;
	/**
	 * Seven strings in a fixed order: name, address, port, mark position, model position, language
	 * position and type. Stays null until a device with a non-empty address arrives.
	 */
	private String[] reportData;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			// Nothing was picked since the screen opened, so there is nothing to save and the
			// screen stays open.
			if (reportData == null) {
				Toast.makeText(this, getResources().getString(R.string.message_database_no_changes), Toast.LENGTH_LONG).show();
				return;
			}
			SharedPreferences.Editor editor = prefs.edit();
			// Indexes follow the order filled in DeviceMessageHandler: index 3 is the mark
			// position and index 2 the port.
			editor.putInt("MARK_POSITION", (Integer.parseInt(reportData[3])));
			editor.putString("PRINTER_NAME", reportData[0]);
			editor.putString("PRINTER_ADDRESS", reportData[1]);
			editor.putInt("PRINTER_PORT", (Integer.parseInt(reportData[2])));
			editor.putInt("PRINTER_MODEL_POSITION", (Integer.parseInt(reportData[4])));
			editor.putInt("PRINTER_LANG_POSITION", (Integer.parseInt(reportData[5])));
			editor.putInt("PRINTER_TYPE", (Integer.parseInt(reportData[6])));
			// commit writes synchronously and returns false on failure. The width is saved and the
			// screen closed only after the fields were stored.
			if (!editor.commit()) {
				Toast.makeText(this, getResources().getString(R.string.message_database_saved_error), Toast.LENGTH_LONG).show();
				return;
			}
			PrinterSettingsStore.savePrinterWidth(this);
			Toast.makeText(this, getResources().getString(R.string.message_database_saved_ok), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		if (v == closeButton) {
			finish();
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragcontainer);
		// Cleared on each create, so a recreated screen starts with nothing to save.
		reportData = null;

		mHandler = new DeviceMessageHandler();

		prefs = this.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
		Intent intent = getIntent();

		pager = (ViewPager) findViewById(R.id.fragcont_container);
		markSpinner = (Spinner) findViewById(R.id.fragcont_sp_mark);
		saveButton = (Button) findViewById(R.id.fragcont_btn_save);
		closeButton = (ImageView) findViewById(R.id.fragcont_btn_close);

		pagerAdapter = new PrinterPagerAdapter(this.getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		markPosition = 0;

		// The extra wins over the saved value, and both fall back to page 2 when absent.
		if (intent.hasExtra("MARCAPOS")) {
			markPosition = intent.getIntExtra("MARCAPOS", 2);
		} else markPosition = prefs.getInt("MARK_POSITION", 2);
		// Cases 0 to 8 other than 2 map to the same page index. The value 2 and any other value,
		// such as 9 or -1, go to page 2.
		switch (markPosition) {
		case 0:
			pager.setCurrentItem(0);
			break;
		case 1:
			pager.setCurrentItem(1);
			break;
		case 3:
			pager.setCurrentItem(3);
			break;
		case 4:
			pager.setCurrentItem(4);
			break;
		case 5:
			pager.setCurrentItem(5);
			break;
		case 6:
			pager.setCurrentItem(6);
			break;
		case 7:
			pager.setCurrentItem(7);
			break;
		case 8:
			pager.setCurrentItem(8);
			break;
		default:
			pager.setCurrentItem(2);
			break;
		}

		// Posted, so it runs on a later pass of the main thread loop after onCreate has returned.
		markSpinner.post(new FragContainerSelectRunnable(this));
		pager.addOnPageChangeListener(new PagerPageListener(this));

		markSpinner.setOnItemSelectedListener(new PagerSpinnerListener(this));
		closeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW);
		int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
		int permissionCheck3 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		int permissionCheck4 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

		// A request goes out if even one permission of the group is missing, and it asks for all
		// four.
		if (permissionCheck1 != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED
				|| permissionCheck3 != PackageManager.PERMISSION_GRANTED || permissionCheck4 != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, generalPermissions, 2);
		}

		permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);
		permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE);
		permissionCheck3 = ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
		permissionCheck4 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);

		if (permissionCheck1 != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED
				|| permissionCheck3 != PackageManager.PERMISSION_GRANTED || permissionCheck4 != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, wifiPermissions, 3);
		}
	}

	/**
	 * Receives device picks from the pages. Only message 10003 is handled; any other code leaves
	 * reportData untouched.
	 */
	public class DeviceMessageHandler extends PrinterHandler {
		@Override
		public void dispatchMessage(Message msg) {
			// a device was picked in one of the pages; keep its data until it is saved
			if (msg.what == 10003) {
				// Missing string keys give an empty name and address and a port of "0". Missing
				// int keys give 0.
				String dev_name = msg.getData().getString("DEV_NAME", "");

				String dev_address = msg.getData().getString("DEV_ADDRESS", "");
				String dev_port = msg.getData().getString("DEV_PORT", "0");
				String dev_mark_pos = String.valueOf(msg.getData().getInt("DEV_MARKPOS", 0));
				String dev_model = String.valueOf(msg.getData().getInt("DEV_MODELPOS", 0));
				String dev_lang = String.valueOf(msg.getData().getInt("DEV_LANGPOS", 0));
				String dev_type = String.valueOf(msg.getData().getInt("DEV_TYPE", 0));
				// A pick with an empty address is dropped, and any earlier pick stays in
				// reportData.
				if (!dev_address.isEmpty()) {
					reportData = new String[7];
					reportData[0] = dev_name;
					reportData[1] = dev_address;
					reportData[2] = dev_port;
					reportData[3] = dev_mark_pos;
					reportData[4] = dev_model;
					reportData[5] = dev_lang;
					reportData[6] = dev_type;
				}
			}
		}
	}
}
