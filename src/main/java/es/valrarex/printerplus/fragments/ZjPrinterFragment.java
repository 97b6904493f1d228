/*
 * Sets up a ZJ printer under mark position 2, reached over Bluetooth, LAN or USB as chosen in a
 * radio group. restoreSettings fills the connection, cutter, size and encoding controls from
 * CUSTOM_PREFS. It restores the name and address only when they were saved for this mark position.
 * The discover button first saves size, speed, cutter and encoding to the preferences, then starts
 * discovery for the chosen connection. Bluetooth discovery uses DiscoveryLauncher, LAN uses
 * DeviceListDialog with ZjMessageHandler, and USB uses DiscoveryActivity_ZJ_USB with request code
 * 521. Both the handler and onActivityResult send message 10003 to the container's handler with
 * the device name, address, DEV_MARKPOS 2 and DEV_TYPE 0.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import es.valrarex.printerplus.FragContainer;
import es.valrarex.printerplus.R;
import es.valrarex.printerplus.b.PrinterHandler;
import es.valrarex.printerplus.other.DiscoveryLauncher;

public class ZjPrinterFragment extends Fragment implements View.OnClickListener {
    BluetoothAdapter bluetoothAdapter;
    private Switch bluetoothSwitch;
    FragContainer container;
    CheckBox cutterCheckBox;
    private int deviceType = 0;
    private Button discoverButton;
    private boolean initialized;
    Context context;
    RadioGroup encodingGroup;
    /**
     * Set to 2 in onCreateView; sent as DEV_MARKPOS and compared with the saved MARK_POSITION.
     */
    int markPosition;
    private Handler messageHandler;
    private int pendingRequest;
    SharedPreferences preferences;
    String selectedAddress;
    EditText selectedAddressEdit;
    String selectedName;
    EditText selectedNameEdit;
    private RadioGroup connectionGroup;
    /**
     * Its checked button maps to a dot width: 58 is 384, 80 is 576, 80_d2 is 504, 100 is 800 and
     * A4 is 1680.
     */
    RadioGroup sizeGroup;

    public class ZjMessageHandler extends PrinterHandler {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Receives the LAN dialog's choice. It stores name and address (empty when
                // missing), forwards them with mark position 2 and type 0, then shows them in the
                // edit fields.
                case 10003:
                    ZjPrinterFragment.this.deviceType = 0;
                    ZjPrinterFragment.this.selectedName = msg.getData().getString("DEV_NAME", "");
                    ZjPrinterFragment.this.selectedAddress = msg.getData().getString("DEV_ADDRESS", "");
                    Handler handler = ZjPrinterFragment.this.container.mHandler;
                    Message nmsg = handler.obtainMessage();
                    nmsg.what = 10003;
                    nmsg.getData().putString("DEV_NAME", ZjPrinterFragment.this.selectedName);
                    nmsg.getData().putString("DEV_ADDRESS", ZjPrinterFragment.this.selectedAddress);
                    nmsg.getData().putInt("DEV_MARKPOS", ZjPrinterFragment.this.markPosition);
                    nmsg.getData().putInt("DEV_TYPE", ZjPrinterFragment.this.deviceType);
                    handler.sendMessage(nmsg);
                    ZjPrinterFragment.this.selectedNameEdit.setText(ZjPrinterFragment.this.selectedName);
                    ZjPrinterFragment.this.selectedAddressEdit.setText(ZjPrinterFragment.this.selectedAddress);
                default:
            }
        }
    }

    /**
     * Only the name and address depend on the mark-position check; the connection, cutter, size
     * and encoding controls are restored from the preferences every time.
     */
    private void restoreSettings() {
        if (this.preferences.getInt("MARK_POSITION", -1) == this.markPosition && !this.preferences.getString("PRINTER_ADDRESS", "").isEmpty()) {
            this.selectedNameEdit.post(new ZjNameRunnable(this));
            this.selectedAddressEdit.post(new ZjAddressRunnable(this));
        }
        // The connection is inferred from the saved address text. "USB" is tested first, so an
        // address containing both "USB" and "LAN" selects USB. An empty or other address selects
        // Bluetooth.
        if (this.preferences.getString("PRINTER_ADDRESS", "").contains("USB")) {
            this.connectionGroup.check(R.id.frag_zj_printer_usb);
        } else if (this.preferences.getString("PRINTER_ADDRESS", "").contains("LAN")) {
            this.connectionGroup.check(R.id.frag_zj_printer_lan);
        } else {
            this.connectionGroup.check(R.id.frag_zj_printer_bt);
        }
        if (this.preferences.getBoolean("PRINTER_HAVE_CUTTER", false)) {
            // Work is posted to the views' queues, so it runs after the listeners attached in
            // onCreateView are in place.
            this.cutterCheckBox.post(new ZjCutterOnRunnable(this));
        } else {
            this.cutterCheckBox.post(new ZjCutterOffRunnable(this));
        }
        // The saved dot width picks the size option: 504, 576, 800 or 1680. Any other value,
        // including the default 384, selects 58 mm.
        switch (this.preferences.getInt("PRINTER_SIZE", 384)) {
            case 504:
                this.sizeGroup.post(new ZjRb80D2Runnable(this));
                break;
            case 576:
                this.sizeGroup.post(new ZjRb80Runnable(this));
                break;
            case 800:
                this.sizeGroup.post(new ZjRb100Runnable(this));
                break;
            case 1680:
                this.sizeGroup.post(new ZjCheckA4Task(this));
                break;
            default:
                this.sizeGroup.post(new ZjCheckRb58Task(this));
                break;
        }
        // Only a saved encoding of 1 selects GBK; 0, the default and any other value select
        // Unicode.
        if (this.preferences.getInt("PRINTER_ENCODING", 0) != 1) {
            this.encodingGroup.post(new ZjCheckUnicodeTask(this));
        } else {
            this.encodingGroup.post(new ZjCheckGbkTask(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 521 is handled here; unlike the Star screen, a chosen device does not
        // overwrite the saved print settings.
        if (requestCode != 521) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == 0 && data != null) {
            this.selectedName = data.getStringExtra("DEV_NAME");
            this.selectedAddress = data.getStringExtra("DEV_ADDRESS");
            this.selectedNameEdit.setText(this.selectedName);
            this.selectedAddressEdit.setText(this.selectedAddress);
            Handler handler = this.container.mHandler;
            Message nmsg = handler.obtainMessage();
            nmsg.what = 10003;
            nmsg.getData().putString("DEV_NAME", this.selectedName);
            nmsg.getData().putString("DEV_ADDRESS", this.selectedAddress);
            nmsg.getData().putInt("DEV_MARKPOS", this.markPosition);
            nmsg.getData().putInt("DEV_TYPE", 0);
            handler.sendMessage(nmsg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.discoverButton) {
            SharedPreferences.Editor editor = this.preferences.edit();
            // Each size option writes the same PRINTER_SIZE that restoreSettings maps back to it,
            // so reopening the screen selects the same button; 58 also stores RWIDTH 2.
            if (this.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_rb58) {
                editor.putInt("PRINTER_SIZE", 384);
                editor.putInt("PRINTER_RWIDTH", 2);
            } else if (this.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_rb80) {
                editor.putInt("PRINTER_SIZE", 576);
                editor.putInt("PRINTER_RWIDTH", 3);
            } else if (this.sizeGroup.getCheckedRadioButtonId() != R.id.frag_zj_printer_rb80_d2) {
                if (this.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_rb100) {
                    editor.putInt("PRINTER_SIZE", 800);
                    editor.putInt("PRINTER_RWIDTH", 4);
                } else if (this.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_rbA4) {
                    editor.putInt("PRINTER_SIZE", 1680);
                    editor.putInt("PRINTER_RWIDTH", 5);
                }
            } else {
                editor.putInt("PRINTER_SIZE", 504);
                editor.putInt("PRINTER_RWIDTH", 3);
            }
            // Speed is always saved as 70 for this printer, whatever the other choices.
            editor.putInt("PSPEED", 70);
            if (this.cutterCheckBox.isChecked()) {
                editor.putBoolean("PRINTER_HAVE_CUTTER", true);
            } else {
                editor.putBoolean("PRINTER_HAVE_CUTTER", false);
            }
            // If neither encoding button is checked, PRINTER_ENCODING is left as it was.
            if (this.encodingGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_gbk) {
                editor.putInt("PRINTER_ENCODING", 1);
            } else if (this.encodingGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_unicode) {
                editor.putInt("PRINTER_ENCODING", 0);
            }
            // Saved synchronously before discovery starts, so the settings are stored even if the
            // user then cancels the search.
            editor.commit();
            // Bluetooth discovery needs the switch on; otherwise a short toast asks the user to
            // turn Bluetooth on and nothing is started.
            if (this.connectionGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_bt) {
                if (this.bluetoothSwitch.isChecked()) {
                    DiscoveryLauncher.startBluetoothFinder(this);
                } else {
                    Toast.makeText(this.context, R.string.bluetooth_switchon, Toast.LENGTH_SHORT).show();
                }
            } else if (this.connectionGroup.getCheckedRadioButtonId() == R.id.frag_zj_printer_lan) {
                // The dialog is given this fragment's handler, so its selection comes back through
                // ZjMessageHandler.
                new DeviceListDialog(this.context, this.messageHandler).show();
            } else {
                // Reached for USB and also when no connection button is checked; the result
                // returns to onActivityResult under request code 521.
                startActivityForResult(new Intent(this.context, DiscoveryActivity_ZJ_USB.class), 521);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean enabled;
        View v = inflater.inflate(R.layout.frag_zj_printer, container, false);
        this.context = getActivity();
        this.initialized = true;
        this.pendingRequest = -1;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.messageHandler = new ZjMessageHandler();
        // The hosting activity must be a FragContainer; its mHandler receives every selection
        // message.
        this.container = (FragContainer) this.context;
        // Must be set before restoreSettings, which compares it with the saved MARK_POSITION.
        this.markPosition = 2;
        this.preferences = getActivity().getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        this.selectedName = "";
        this.selectedAddress = "";
        this.bluetoothSwitch = (Switch) v.findViewById(R.id.frag_zj_printer_sw_bt);
        this.discoverButton = (Button) v.findViewById(R.id.frag_zj_printer_btn_discover);
        this.selectedNameEdit = (EditText) v.findViewById(R.id.frag_zj_printer_tv_selected_name);
        this.selectedAddressEdit = (EditText) v.findViewById(R.id.frag_zj_printer_tv_selected_address);
        this.connectionGroup = (RadioGroup) v.findViewById(R.id.frag_zj_printer_bt_usb_rg);
        this.sizeGroup = (RadioGroup) v.findViewById(R.id.frag_zj_printer_rg);
        this.encodingGroup = (RadioGroup) v.findViewById(R.id.frag_zj_printer_rg_encoding);
        this.cutterCheckBox = (CheckBox) v.findViewById(R.id.frag_zj_printer_cb);
        // The listeners are attached before restoreSettings so that posted selections, such as
        // ZjCheckA4Task's check, reach them.
        this.cutterCheckBox.setOnCheckedChangeListener(new CutterCheckListener(this));
        this.encodingGroup.setOnCheckedChangeListener(new PrinterSettingsRadioListener(this));
        this.sizeGroup.setOnCheckedChangeListener(new PrinterSizeRadioListener(this));
        this.selectedNameEdit.setText("");
        this.selectedAddressEdit.setText("");
        restoreSettings();
        try {
            // With no Bluetooth adapter, isEnabled throws and the switch starts unchecked.
            enabled = this.bluetoothAdapter.isEnabled();
        } catch (Exception e) {
            enabled = false;
        }
        this.bluetoothSwitch.setChecked(enabled);
        // The listener is attached after setChecked, so the initial state does not trigger it.
        this.bluetoothSwitch.setOnCheckedChangeListener(new BluetoothToggleListener(this));
        this.discoverButton.setOnClickListener(this);
        // The watchers are added after the edit fields were cleared, so those initial clears do
        // not reach them.
        this.selectedAddressEdit.addTextChangedListener(new AddressTextWatcher(this));
        this.selectedNameEdit.addTextChangedListener(new NameTextWatcher(this));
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
