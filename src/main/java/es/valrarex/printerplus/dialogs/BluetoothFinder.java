/*
 * Shows a list of Bluetooth devices in a floating window. onCreate builds the list and its adapter
 * and asks for Bluetooth to be turned on if it is off. It then registers DiscoveryReceiver for
 * found, started and finished broadcasts, fills the list with bonded devices, starts classic
 * discovery and wires row clicks to DeviceClickListener. The devices list is shared with
 * DeviceListAdapter, so a refresh means changing the list and calling notifyDataSetChanged.
 * Leaving by the back key, an outside touch or destruction sets the same result code.
 */
package es.valrarex.printerplus.dialogs;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import es.valrarex.printerplus.R;

import java.util.ArrayList;

public class BluetoothFinder extends Activity implements View.OnClickListener {
    BluetoothAdapter bluetoothAdapter;
    Context context;
    DeviceListAdapter deviceAdapter;
    LinearLayout waitLayout;
    /**
     * Set true by loadBondedDevices. While it is true, a tap on the search button cancels
     * discovery instead of starting a new one.
     */
    boolean discovering;
    ArrayList<BluetoothDevice> devices;
    /**
     * Registered in onCreate and unregistered in onDestroy, both through the activity context.
     */
    private final BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(this);
    private ListView deviceList;
    private ImageButton searchButton;

    /**
     * Draws one row per device from the list it shares with the activity.
     */
    class DeviceListAdapter extends ArrayAdapter<BluetoothDevice> {
        LayoutInflater inflater;
        int itemLayout;
        private ArrayList<BluetoothDevice> devices;

        public DeviceListAdapter(Context ctx, int resource, ArrayList<BluetoothDevice> objects) {
            super(ctx, resource, objects);
            this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.itemLayout = resource;
            this.devices = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                // Rows are recycled through convertView and inflated only when none is given.
                v = this.inflater.inflate(this.itemLayout, parent, false);
            }
            TextView pName = (TextView) v.findViewById(R.id.PrinterName);
            TextView pAddress = (TextView) v.findViewById(R.id.Address);
            BluetoothDevice dev = this.devices.get(position);
            // A device with a null or empty name or address leaves that text view as it was.
            if (!(dev == null || dev.getName() == null || dev.getName().isEmpty())) {
                pName.setText(dev.getName());
            }
            if (!(dev == null || dev.getAddress() == null || dev.getAddress().isEmpty())) {
                pAddress.setText(dev.getAddress());
            }
            return v;
        }
    }

    private void startDiscovery() {
        if (this.bluetoothAdapter == null) return;
        // startDiscovery returns at once; the devices it finds come through the broadcasts
        // DiscoveryReceiver is registered for.
        this.bluetoothAdapter.startDiscovery();
    }

    /**
     * Clears the list and adds back only bonded devices that have both a name and a non-empty
     * address. Without an adapter the list stays empty and the search button does nothing.
     */
    private void loadBondedDevices() {
        if (this.bluetoothAdapter == null) return;
        this.discovering = true;
        this.waitLayout.setVisibility(View.VISIBLE);
        // Clearing first means each reload replaces the list instead of adding duplicates.
        this.devices.clear();
        for (BluetoothDevice device : this.bluetoothAdapter.getBondedDevices()) {
            if (!(device == null || device.getAddress() == null || device.getName() == null || device.getAddress().isEmpty())) {
                this.devices.add(device);
            }
        }
        this.deviceAdapter.notifyDataSetChanged();
        this.searchButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the activity.
        setResult(61937);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // A tap does one of two things: it cancels a running discovery when discovering is true,
        // or it reloads bonded devices and starts discovery again.
        if (this.discovering) {
            this.bluetoothAdapter.cancelDiscovery();
            return;
        }
        loadBondedDevices();
        startDiscovery();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window flags before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // With FLAG_NOT_TOUCH_MODAL, touches outside the window reach the windows behind it.
        // FLAG_WATCH_OUTSIDE_TOUCH also delivers ACTION_OUTSIDE to this activity, which
        // onTouchEvent uses to close it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.dialog_list);
        this.context = this;
        this.searchButton = (ImageButton) findViewById(R.id.dialog_list_ibtn_search);
        this.waitLayout = (LinearLayout) findViewById(R.id.dialog_list_llwait);
        this.deviceList = (ListView) findViewById(R.id.dialog_list_lv_devices);
        this.devices = new ArrayList<>();
        // The adapter holds the same ArrayList as the activity, so changes to devices show after
        // notifyDataSetChanged.
        this.deviceAdapter = new DeviceListAdapter(this.context, R.layout.list_at, this.devices);
        this.deviceList.setAdapter(this.deviceAdapter);
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (this.bluetoothAdapter == null || !this.bluetoothAdapter.isEnabled()) {
            // Sends the enable request but continues without waiting for it. If there is no
            // adapter at all, the list stays empty.
            startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered before discovery starts, so no early broadcast is missed.
        this.context.registerReceiver(this.discoveryReceiver, filter);
        loadBondedDevices();
        startDiscovery();
        this.deviceList.setOnItemClickListener(new DeviceClickListener(this));
    }

    @Override
    protected void onDestroy() {
        setResult(61937);
        // Unregisters the receiver registered in onCreate; each onCreate pairs with one onDestroy.
        this.context.unregisterReceiver(this.discoveryReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an outside touch closes the activity. Every other touch goes to the default
        // handling.
        if (MotionEvent.ACTION_OUTSIDE != event.getAction()) {
            return super.onTouchEvent(event);
        }
        // The outside touch is consumed and finishes the activity with the same result code used
        // on the other exits.
        setResult(61937);
        finish();
        return true;
    }
}
