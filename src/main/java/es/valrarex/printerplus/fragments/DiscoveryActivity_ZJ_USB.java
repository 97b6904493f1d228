/*
 * Lists each USB device that UsbManager reports, one row per device, showing its product name (or
 * its device name when the product name is null) and an address of "USB: " plus the device name.
 * The adapter rows and the devices field are filled in the same order, so a tapped position
 * indexes both. A tap saves the device's vendor and product ids in CUSTOM_PREFS, then finishes
 * with result 0 and the row's name and address as extras. Back finishes with result 61937 and no
 * data.
 */
package es.valrarex.printerplus.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import es.valrarex.printerplus.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the attached USB devices. A tap stores the device's PRINTER_USB_VID and PRINTER_USB_PID and
 * returns result 0 with DEV_NAME and a DEV_ADDRESS that starts with "USB"; Back returns 61937.
 */
public class DiscoveryActivity_ZJ_USB extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Devices in the same order as the adapter rows; onItemClick reads this list by the tapped
     * row's position, so the two lists must stay aligned.
     */
    final ArrayList<UsbDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_list);
        // The list is built once, synchronously, in onCreate, so the search button and the wait
        // indicator are hidden.
        findViewById(R.id.dialog_list_ibtn_search).setVisibility(View.GONE);
        findViewById(R.id.dialog_list_llwait).setVisibility(View.GONE);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (UsbDevice device : ((UsbManager) getSystemService(Context.USB_SERVICE)).getDeviceList().values()) {
            HashMap<String, String> row = new HashMap<>();
            row.put("PrinterName", device.getProductName() != null ? device.getProductName() : device.getDeviceName());
            row.put("Address", "USB: " + device.getDeviceName());
            rows.add(row);
            devices.add(device);
        }
        ListView list = (ListView) findViewById(R.id.dialog_list_lv_devices);
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.list_at, new String[]{"PrinterName", "Address"}, new int[]{R.id.PrinterName, R.id.Address}));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes straight from the list, which holds exactly one row per entry here.
        UsbDevice device = devices.get(position);
        // commit() writes synchronously, so both ids are stored before the result is set and the
        // activity finishes.
        getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE).edit().putInt("PRINTER_USB_VID", device.getVendorId()).putInt("PRINTER_USB_PID", device.getProductId()).commit();
        @SuppressWarnings("unchecked")
        HashMap<String, String> row = (HashMap<String, String>) parent.getItemAtPosition(position);
        // The extras are read from the adapter row, so DEV_ADDRESS is the "USB: "-prefixed string
        // built in onCreate.
        setResult(0, new Intent().putExtra("DEV_NAME", row.get("PrinterName")).putExtra("DEV_ADDRESS", row.get("Address")));
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so this code is
        // the one returned.
        setResult(61937);
        super.onBackPressed();
    }
}
