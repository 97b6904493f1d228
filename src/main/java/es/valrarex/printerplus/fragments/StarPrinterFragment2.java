/*
 * Lets the user choose a Bluetooth Star printer and reports it to the hosting activity under mark
 * position 7 and device type 0. A switch turns the adapter on and off through
 * StarBluetoothSwitchListener, and the discover button starts
 * DiscoveryLauncher.startBluetoothFinder. A result that returns with request code 521 fills the
 * name and address, writes fixed print settings to CUSTOM_PREFS and sends message 10003 to the
 * container's handler. StarMessageHandler sends the same message when it receives 10003 itself. On
 * creation the views are cleared, then the saved selection is restored when it belongs to this
 * mark position.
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

public class StarPrinterFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Null on a device without Bluetooth; every use here is wrapped in a catch.
     */
    BluetoothAdapter bluetoothAdapter;
    private Switch bluetoothSwitch;
    private FragContainer container;
    private int deviceType = 0;
    Button discoverButton;
    private Handler messageHandler;
    private int pendingRequest;
    SharedPreferences preferences;
    /**
     * Set to 7 in onCreateView; sent as DEV_MARKPOS and compared with the saved MARK_POSITION.
     */
    private int markPosition;
    String selectedAddress;
    TextView selectedAddressText;
    String selectedName;
    TextView selectedNameText;
    private boolean initialized;

    public class StarMessageHandler extends PrinterHandler {

        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                // Stores the received name and address (empty when missing) before forwarding, so
                // the fields, the outgoing message and the views all carry the same values.
                case 10003:
                    StarPrinterFragment2.this.deviceType = 0;
                    StarPrinterFragment2.this.selectedName = msg.getData().getString("DEV_NAME", "");
                    StarPrinterFragment2.this.selectedAddress = msg.getData().getString("DEV_ADDRESS", "");
                    Handler handler = StarPrinterFragment2.this.container.mHandler;
                    Message nmsg = handler.obtainMessage();
                    nmsg.what = 10003;
                    nmsg.getData().putString("DEV_NAME", StarPrinterFragment2.this.selectedName);
                    nmsg.getData().putString("DEV_ADDRESS", StarPrinterFragment2.this.selectedAddress);
                    nmsg.getData().putInt("DEV_MARKPOS", StarPrinterFragment2.this.markPosition);
                    nmsg.getData().putInt("DEV_TYPE", StarPrinterFragment2.this.deviceType);
                    handler.sendMessage(nmsg);
                    StarPrinterFragment2.this.selectedNameText.setText(StarPrinterFragment2.this.selectedName);
                    StarPrinterFragment2.this.selectedAddressText.setText(StarPrinterFragment2.this.selectedAddress);
                default:
            }
        }
    }

    private void restoreSelection() {
        // Restores only when the saved MARK_POSITION is 7 and a non-empty address is saved;
        // otherwise the views stay cleared.
        if (this.preferences.getInt("MARK_POSITION", -1) == this.markPosition && !this.preferences.getString("PRINTER_ADDRESS", "").isEmpty()) {
            this.selectedNameText.post(new StarRestoreNameTask(this));
            this.selectedAddressText.post(new StarRestoreAddressTask2(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 521:
                // Only result code 0 with an intent present is accepted; any other result leaves
                // the current selection unchanged.
                if (resultCode == 0 && data != null) {
                    this.selectedName = data.getStringExtra("DEV_NAME");
                    this.selectedAddress = data.getStringExtra("DEV_ADDRESS");
                    this.selectedNameText.setText(this.selectedName);
                    this.selectedAddressText.setText(this.selectedAddress);
                    // Choosing a printer here overwrites the shared print settings with fixed
                    // values: speed 50, size 800 with RWIDTH 4, no cutter and encoding 0.
                    SharedPreferences.Editor editor = this.preferences.edit();
                    editor.putInt("PSPEED", 50);
                    editor.putInt("PRINTER_SIZE", 800);
                    editor.putInt("PRINTER_RWIDTH", 4);
                    editor.putBoolean("PRINTER_HAVE_CUTTER", false);
                    editor.putInt("PRINTER_ENCODING", 0);
                    // commit writes synchronously, so the settings are stored before the container
                    // is told about the new device.
                    editor.commit();
                    Handler handler = this.container.mHandler;
                    Message nmsg = handler.obtainMessage();
                    nmsg.what = 10003;
                    nmsg.getData().putString("DEV_NAME", this.selectedName);
                    nmsg.getData().putString("DEV_ADDRESS", this.selectedAddress);
                    nmsg.getData().putInt("DEV_MARKPOS", this.markPosition);
                    // Device type is the literal 0, the same value the message handler sets.
                    nmsg.getData().putInt("DEV_TYPE", 0);
                    handler.sendMessage(nmsg);
                }
                break;
            default:
                // Request codes other than 521 go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.discoverButton) {
            // The button is enabled only while the Bluetooth switch is on, so discovery starts
            // only with Bluetooth switched on.
            DiscoveryLauncher.startBluetoothFinder(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean enabled;
        View v = inflater.inflate(R.layout.frag_star_dp8340, container, false);
        this.initialized = true;
        this.pendingRequest = -1;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.messageHandler = new StarMessageHandler();
        this.container = (FragContainer) getActivity();
        // Must be set before restoreSelection, which compares it with the saved MARK_POSITION.
        this.markPosition = 7;
        this.preferences = getActivity().getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        this.selectedName = "";
        this.selectedAddress = "";
        this.bluetoothSwitch = (Switch) v.findViewById(R.id.frag_star_dp8340_printer_sw_bt);
        this.discoverButton = (Button) v.findViewById(R.id.frag_star_dp8340_printer_btn_discover);
        this.selectedNameText = (TextView) v.findViewById(R.id.frag_star_dp8340_printer_tv_selected_name);
        this.selectedAddressText = (TextView) v.findViewById(R.id.frag_star_dp8340_printer_tv_selected_address);
        // The views are cleared first; the restore tasks are posted and run later, so they
        // overwrite these blanks when a saved selection matches.
        this.selectedNameText.setText("");
        this.selectedAddressText.setText("");
        restoreSelection();
        // isEnabled fails when there is no adapter (getDefaultAdapter returns null), so the switch
        // then starts unchecked.
        try {
            enabled = this.bluetoothAdapter.isEnabled();
        } catch (Exception e) {
            enabled = false;
        }
        this.bluetoothSwitch.setChecked(enabled);
        this.discoverButton.setEnabled(this.bluetoothSwitch.isChecked());
        // The listener is attached after setChecked, so setting the initial state does not enable
        // or disable the adapter.
        this.bluetoothSwitch.setOnCheckedChangeListener(new StarBluetoothSwitchListener(this));
        this.discoverButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
