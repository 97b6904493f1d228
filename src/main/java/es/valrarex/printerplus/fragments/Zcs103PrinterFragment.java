/*
 * Settings screen for a Bluetooth printer with mark 5. It restores the saved name and address and
 * mirrors the adapter state in a switch that also enables the discover button. A discover click
 * asks DiscoveryLauncher for Bluetooth permissions. A chosen device arrives either as an activity
 * result with request 521 or as message 10003 on DiscoveryMessageHandler. Both paths update the
 * fields and views and forward name, address, mark and type 0 to the host activity's handler. Only
 * the activity-result path also writes fixed printer settings to CUSTOM_PREFS.
 */
package es.valrarex.printerplus.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import es.valrarex.printerplus.FragContainer;
import es.valrarex.printerplus.R;
import es.valrarex.printerplus.b.PrinterHandler;
import es.valrarex.printerplus.other.DiscoveryLauncher;

public class Zcs103PrinterFragment extends Fragment implements View.OnClickListener {
    private boolean bluetoothEnabled;
    private int selectedIndex;
    private Handler handler;
    BluetoothAdapter bluetoothAdapter;
    private Switch btSwitch;
    Button discoverButton;
    TextView nameText;
    TextView addressText;
    private FragContainer container;
    SharedPreferences prefs;
    /**
     * Always 0 in this class; sent as DEV_TYPE.
     */
    private int deviceType = 0;
    private int markPosition;
    /**
     * deviceName and deviceAddress mirror the two text views. They are set by the restore tasks,
     * onActivityResult and DiscoveryMessageHandler.
     */
    String deviceName;
    String deviceAddress;
    Context context;

    /**
     * Runs only when the saved MARK_POSITION is 5 and a saved address exists. The tasks are
     * posted, so they run after onCreateView clears the views and then overwrite them.
     */
    private void restoreSelection() {
        if (this.prefs.getInt("MARK_POSITION", -1) == this.markPosition && !this.prefs.getString("PRINTER_ADDRESS", "").isEmpty()) {
            this.nameText.post(new ZcsRestoreNameTask(this));
            this.addressText.post(new ZcsRestoreAddressTask(this));
        }

    }

    /**
     * A pick is accepted only for request 521 with resultCode 0 and non-null data. Other results
     * for 521 are dropped, and other request codes go to the superclass.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 521) {
            if (resultCode == 0 && data != null) {
                this.deviceName = data.getStringExtra("DEV_NAME");
                this.deviceAddress = data.getStringExtra("DEV_ADDRESS");
                this.nameText.setText(this.deviceName);
                this.addressText.setText(this.deviceAddress);
                // A pick resets the shared settings to fixed values: speed 70, width 384, roll
                // width 2, no cutter and encoding 0.
                SharedPreferences.Editor e = this.prefs.edit();
                e.putInt("PSPEED", 70);
                e.putInt("PRINTER_SIZE", 384);
                e.putInt("PRINTER_RWIDTH", 2);
                e.putBoolean("PRINTER_HAVE_CUTTER", false);
                e.putInt("PRINTER_ENCODING", 0);
                e.commit();
                Handler h = this.container.mHandler;
                Message m = h.obtainMessage();
                m.what = 10003;
                m.getData().putString("DEV_NAME", this.deviceName);
                m.getData().putString("DEV_ADDRESS", this.deviceAddress);
                m.getData().putInt("DEV_MARKPOS", this.markPosition);
                m.getData().putInt("DEV_TYPE", 0);
                h.sendMessage(m);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Discovery begins only through DiscoveryLauncher's permission request. The button is enabled
     * only while the switch is on.
     */
    public void onClick(View v) {
        if (v == this.discoverButton) {
            DiscoveryLauncher.requestBluetoothPermissions(this);
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_zcs103, container, false);
        this.context = view.getContext();
        this.bluetoothEnabled = true;
        this.selectedIndex = -1;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = new DiscoveryMessageHandler();
        this.container = (FragContainer) this.getActivity();
        this.markPosition = 5;
        this.prefs = this.getActivity().getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        this.deviceName = "";
        this.deviceAddress = "";
        this.btSwitch = view.findViewById(R.id.frag_zcs103_printer_sw_bt);
        this.discoverButton = view.findViewById(R.id.frag_zcs103_printer_btn_discover);
        this.nameText = view.findViewById(R.id.frag_zcs103_printer_tv_selected_name);
        this.addressText = view.findViewById(R.id.frag_zcs103_printer_tv_selected_address);
        // Cleared first, so the views stay empty when no matching selection was saved.
        this.nameText.setText("");
        this.addressText.setText("");
        this.restoreSelection();
        boolean isBTAvailable = false;
        try {
            isBTAvailable = this.bluetoothAdapter.isEnabled();
        } catch (Exception e) {
            // no Bluetooth adapter on this device
        }

        this.btSwitch.setChecked(isBTAvailable);
        // setChecked runs before ZcsBluetoothSwitchListener is attached, so showing the adapter
        // state does not enable or disable Bluetooth. The discover button follows the switch.
        this.discoverButton.setEnabled(this.btSwitch.isChecked());
        this.btSwitch.setOnCheckedChangeListener(new ZcsBluetoothSwitchListener(this));
        this.discoverButton.setOnClickListener(this);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Handles only what 10003. It resets the type to 0 and stores the name and address, using
     * empty strings when they are missing. It forwards them to the host handler and only then
     * updates the views. Unlike onActivityResult, it writes no preferences.
     */
    public class DiscoveryMessageHandler extends PrinterHandler {
        public void dispatchMessage(Message msg) {
            if (msg.what == 10003) {
                Zcs103PrinterFragment.this.deviceType = 0;
                Zcs103PrinterFragment.this.deviceName = msg.getData().getString("DEV_NAME", "");
                Zcs103PrinterFragment.this.deviceAddress = msg.getData().getString("DEV_ADDRESS", "");
                Handler h = Zcs103PrinterFragment.this.container.mHandler;
                Message m = h.obtainMessage();
                m.what = 10003;
                m.getData().putString("DEV_NAME", Zcs103PrinterFragment.this.deviceName);
                m.getData().putString("DEV_ADDRESS", Zcs103PrinterFragment.this.deviceAddress);
                m.getData().putInt("DEV_MARKPOS", Zcs103PrinterFragment.this.markPosition);
                m.getData().putInt("DEV_TYPE", Zcs103PrinterFragment.this.deviceType);
                h.sendMessage(m);
                Zcs103PrinterFragment.this.nameText.setText(Zcs103PrinterFragment.this.deviceName);
                Zcs103PrinterFragment.this.addressText.setText(Zcs103PrinterFragment.this.deviceAddress);
            }

        }
    }
}
