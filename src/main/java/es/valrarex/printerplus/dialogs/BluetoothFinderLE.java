/*
 * Lists bonded Bluetooth devices in a floating window and runs a Low Energy scan alongside.
 * onCreate picks how to get the adapter, and which scan to use, from the API level. On 21 and up
 * it uses BluetoothLeScanner with BleScanCallback; otherwise it uses the older startLeScan
 * callback plus classic discovery, with a ScanStopTask posted 10 seconds ahead. setScanning is the
 * single switch for both paths, chosen by whether leScanner is null. Leaving by the back key, an
 * outside touch or destruction stops scanning and sets the same result code.
 */
package es.valrarex.printerplus.dialogs;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import es.valrarex.printerplus.other.DialogUtils;

import java.util.ArrayList;

public class BluetoothFinderLE extends Activity implements View.OnClickListener {
    BluetoothAdapter bluetoothAdapter;
    Context context;
    DeviceListAdapter deviceAdapter;
    private Handler handler;
    boolean scanning;
    ArrayList<BluetoothDevice> devices;
    /**
     * Used only on the legacy path, with startLeScan and stopLeScan on API 19 and up.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new LeScanCallbackImpl(this);
    BluetoothLeScanner leScanner;
    /**
     * Created in onCreate only on API 21 and up when an adapter exists; otherwise it stays null.
     */
    ScanCallback scanCallback;
    private ImageButton searchButton;
    private ListView deviceList;
    private LinearLayout waitLayout;

    /**
     * Same row drawing as in BluetoothFinder: rows are recycled, and a null or empty name or
     * address leaves that text view unchanged.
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
                v = this.inflater.inflate(this.itemLayout, parent, false);
            }
            TextView pName = (TextView) v.findViewById(R.id.PrinterName);
            TextView pAddress = (TextView) v.findViewById(R.id.Address);
            BluetoothDevice dev = this.devices.get(position);
            if (!(dev == null || dev.getName() == null || dev.getName().isEmpty())) {
                pName.setText(dev.getName());
            }
            if (!(dev == null || dev.getAddress() == null || dev.getAddress().isEmpty())) {
                pAddress.setText(dev.getAddress());
            }
            return v;
        }
    }

    private void stopScanning() {
        // Only the API 21 path has a scanner. Setting it to null afterwards makes later
        // setScanning calls take the legacy branch.
        if (this.leScanner != null && Build.VERSION.SDK_INT >= 21) {
            this.leScanner.stopScan(this.scanCallback);
            this.leScanner = null;
        }
    }

    /**
     * With a scanner, true starts the API 21 scan and posts no timeout. Without one, true posts
     * ScanStopTask after 10000 ms, starts a legacy LE scan on API 19 and up, and starts classic
     * discovery. False clears scanning and stops whichever LE scan matches the current leScanner;
     * classic discovery is not cancelled here.
     */
    final void setScanning(boolean enable) {
        if (enable) {
            if (this.leScanner != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    this.scanning = true;
                    this.leScanner.startScan(this.scanCallback);
                }
            } else if (this.leScanner == null) {
                // The stop task is posted before scanning starts, and onDestroy removes it if the
                // screen closes first.
                this.handler.postDelayed(new ScanStopTask(this), 10000);
                this.scanning = true;
                if (Build.VERSION.SDK_INT >= 19) {
                    this.bluetoothAdapter.startLeScan(this.leScanCallback);
                }
                this.bluetoothAdapter.startDiscovery();
            }
        } else {
            this.scanning = false;
            if (this.leScanner == null) {
                if (Build.VERSION.SDK_INT >= 19) {
                    this.bluetoothAdapter.stopLeScan(this.leScanCallback);
                }
            } else if (Build.VERSION.SDK_INT >= 21) {
                this.leScanner.stopScan(this.scanCallback);
            }
        }
    }

    private void startScanning() {
        // Without an adapter no scan starts, and the list stays empty because loadBondedDevices
        // also returned early.
        if (this.bluetoothAdapter != null) {
            setScanning(true);
        }
    }

    private void loadBondedDevices() {
        if (this.bluetoothAdapter != null) {
            this.waitLayout.setVisibility(View.VISIBLE);
            this.devices.clear();
            try {
                for (BluetoothDevice device : this.bluetoothAdapter.getBondedDevices()) {
                    // Unlike BluetoothFinder, a device here also needs a non-empty name to be
                    // listed.
                    if (!(device == null || device.getAddress() == null || device.getName() == null || device.getAddress().isEmpty() || device.getName().isEmpty())) {
                        this.devices.add(device);
                    }
                }
            } catch (Exception e) {
                // A failure is shown as a toast, and the list is still refreshed with whatever was
                // added before it.
                DialogUtils.showToast(this.context, "ERR5: " + e.getMessage());
            }
            this.deviceAdapter.notifyDataSetChanged();
            this.searchButton.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        stopScanning();
        setResult(61937);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each tap reloads bonded devices and starts a scan; there is no cancel toggle here.
        loadBondedDevices();
        startScanning();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.dialog_list);
        this.context = this;
        this.scanning = false;
        this.leScanner = null;
        this.bluetoothAdapter = null;
        // Bound to the thread running onCreate, so the posted ScanStopTask runs on the main
        // thread.
        this.handler = new Handler();
        this.searchButton = (ImageButton) findViewById(R.id.dialog_list_ibtn_search);
        this.waitLayout = (LinearLayout) findViewById(R.id.dialog_list_llwait);
        this.deviceList = (ListView) findViewById(R.id.dialog_list_lv_devices);
        this.devices = new ArrayList<>();
        this.deviceAdapter = new DeviceListAdapter(this.context, R.layout.list_at, this.devices);
        this.deviceList.setAdapter(this.deviceAdapter);
        // From API 19 the adapter comes from BluetoothManager, while earlier versions use
        // getDefaultAdapter. Errors end in a toast and leave the adapter null.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                this.bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
            } catch (Exception e) {
                DialogUtils.showToast(this.context, "ERR2: " + e.getMessage());
            }
            if (this.bluetoothAdapter != null && Build.VERSION.SDK_INT >= 21) {
                this.scanCallback = new BleScanCallback(this);
                // getBluetoothLeScanner can return null, for example when Bluetooth is off, and
                // setScanning then uses the legacy path.
                this.leScanner = this.bluetoothAdapter.getBluetoothLeScanner();
            }
        } else {
            try {
                this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } catch (Exception e2) {
                DialogUtils.showToast(this.context, "ERR1: " + e2.getMessage());
            }
        }
        loadBondedDevices();
        startScanning();
        this.deviceList.setOnItemClickListener(new DeviceClickListener2(this));
    }

    @Override
    protected void onDestroy() {
        // The API 21 scanner, a legacy scan with its pending timeout task, and classic discovery
        // all stop with the screen.
        stopScanning();
        // Drops a pending ScanStopTask so it cannot run after the activity is gone.
        this.handler.removeCallbacksAndMessages(null);
        if (this.bluetoothAdapter != null) {
            // stopScanning has already cleared leScanner, so this call takes the legacy branch.
            setScanning(false);
            this.bluetoothAdapter.cancelDiscovery();
        }
        setResult(61937);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE != event.getAction()) {
            return super.onTouchEvent(event);
        }
        setResult(61937);
        stopScanning();
        finish();
        return true;
    }
}
