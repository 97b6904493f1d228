/*
 * Settings screen for one printer family. onCreateView inflates the layout, wires listeners on the
 * connectivity, size, cutter, language and Bluetooth controls, and then restores saved choices
 * from the CUSTOM_PREFS preferences by posting small tasks to each view. The search button opens a
 * PrinterListDialog that reports its pick through PrinterMessageHandler. That handler shows the
 * chosen name and address and forwards them to the host activity's handler as message 10003, along
 * with mark, language and type. The same click saves speed, dot width, roll width and the cutter
 * flag.
 */
package es.valrarex.printerplus.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import es.valrarex.printerplus.FragContainer;
import es.valrarex.printerplus.R;
import es.valrarex.printerplus.dialogs.PrinterListDialog;
import es.valrarex.printerplus.b.PrinterHandler;

import java.util.ArrayList;

public class SamsungPrinterFragment extends Fragment implements View.OnClickListener {
    /**
     * Spinner index sent as DEV_LANGPOS; onCreateView starts it at 0.
     */
    int languagePosition;
    /**
     * Set to 1 in onCreateView and compared with the saved MARK_POSITION, so a saved printer is
     * restored only when it was chosen on this screen.
     */
    int markPosition;
    BluetoothAdapter bluetoothAdapter;
    private Switch btSwitch;
    /**
     * Connectivity code 0, 1 or 2 as produced by typeForConnectivity; it is given to the list
     * dialog and sent as DEV_TYPE.
     */
    int printerType;
    private Button searchButton;
    TextView nameText;
    TextView addressText;
    Spinner languageSpinner;
    CheckBox cutterCheck;
    SharedPreferences prefs;
    RadioGroup printerGroup;
    RadioGroup connectivityGroup;
    private Handler handler;
    /**
     * Host activity, cast in onCreateView; its mHandler receives the 10003 device notifications.
     */
    FragContainer container;

    private LinearLayout layout;

    // Maps the checked connectivity button to the printer type: 0 LAN, 1 Bluetooth, 2 otherwise
    final int typeForConnectivity(int checkedId) {
        int type;
        switch (checkedId) {
            case R.id.frag_samsung_rg_connectivity_bluetooth:
                type = 1;
                break;
            case R.id.frag_samsung_rg_connectivity_lan:
                type = 0;
                break;
            // Covers the USB button and also -1, which getCheckedRadioButtonId returns when
            // nothing is checked.
            default:
                type = 2;
                break;
        }
        return type;
    }

    /**
     * Fills byteList with a fixed list of 32 byte values. The list is rebuilt from scratch on each
     * onCreateView call, so values never pile up across view re-creations.
     */
    private void initByteList() {
        this.byteList = new ArrayList<>();
        this.byteList.add((byte) 0);
        this.byteList.add((byte) 1);
        this.byteList.add((byte) 2);
        this.byteList.add((byte) 3);
        this.byteList.add((byte) 4);
        this.byteList.add((byte) 5);
        this.byteList.add((byte) 16);
        this.byteList.add((byte) 17);
        this.byteList.add((byte) 18);
        this.byteList.add((byte) 19);
        this.byteList.add((byte) 21);
        this.byteList.add((byte) 22);
        this.byteList.add((byte) 23);
        this.byteList.add((byte) 24);
        this.byteList.add((byte) 25);
        this.byteList.add((byte) 26);
        this.byteList.add((byte) 27);
        this.byteList.add((byte) 28);
        this.byteList.add((byte) 29);
        this.byteList.add((byte) 30);
        this.byteList.add((byte) 31);
        this.byteList.add((byte) 33);
        this.byteList.add((byte) 34);
        this.byteList.add((byte) 35);
        this.byteList.add((byte) 36);
        this.byteList.add((byte) 37);
        this.byteList.add((byte) 38);
        this.byteList.add((byte) 39);
        this.byteList.add((byte) 40);
        this.byteList.add((byte) 41);
        this.byteList.add((byte) 42);
        this.byteList.add((byte) 47);
    }

    /**
     * Name, address, language and connectivity are restored only when the saved MARK_POSITION is
     * this screen's 1 and PRINTER_ADDRESS is non-empty. The cutter and size are restored in every
     * case. Each change is posted to its view, so it runs later on the UI thread.
     */
    private void restoreSettings() {
        if (this.prefs.getInt("MARK_POSITION", -1) == this.markPosition && !this.prefs.getString("PRINTER_ADDRESS", "").isEmpty()) {
            this.languageSpinner.post(new RestoreLangSelectionTask(this));

            // Inverse of typeForConnectivity: 0 maps to LAN, 1 to Bluetooth, and any other
            // non-negative value to USB. The default -1, meaning nothing saved, skips the
            // connectivity restore.
            int printerType = this.prefs.getInt("PRINTER_TYPE", -1);
            if (printerType > -1) {
                int id;
                switch (printerType) {
                    case 0:
                        id = R.id.frag_samsung_rg_connectivity_lan;
                        break;
                    case 1:
                        id = R.id.frag_samsung_rg_connectivity_bluetooth;
                        break;
                    default:
                        id = R.id.frag_samsung_rg_connectivity_usb;
                }

                this.connectivityGroup.post(new CheckButtonTask(this, id));
            }

            this.addressText.post(new RestoreAddressTask(this));
            this.nameText.post(new RestoreNameTask(this));
        }

        if (this.prefs.getBoolean("PRINTER_HAVE_CUTTER", false)) {
            this.cutterCheck.post(new CheckOnTask(this));
        } else {
            this.cutterCheck.post(new CheckOffTask(this));
        }

        // Saved widths 384, 504, 576 and 800 each pick their own size task. A missing key defaults
        // to 384, and any other value gets the same task as 384.
        int printerSize = this.prefs.getInt("PRINTER_SIZE", 384);
        switch (printerSize) {
            case 384:
                this.printerGroup.post(new SamsungDefaultCheckRunnable(this));
                break;
            case 504:
                this.printerGroup.post(new CheckRb80Task(this));
                break;
            case 576:
                this.printerGroup.post(new CheckRb80D2Task(this));
                break;
            case 800:
                this.printerGroup.post(new CheckRb100Task(this));
                break;
            default:
                this.printerGroup.post(new SamsungDefaultCheckRunnable(this));
        }
    }

    /**
     * The name and address are read back from the views, so callers must set those texts first, as
     * PrinterMessageHandler does before calling this.
     */
    final void notifyDevice() {
        Handler handler = this.container.mHandler;
        Message m = handler.obtainMessage();
        m.what = 10003;
        m.getData().putString("DEV_NAME", this.nameText.getText().toString());
        m.getData().putString("DEV_ADDRESS", this.addressText.getText().toString());
        m.getData().putInt("DEV_MARKPOS", this.markPosition);
        m.getData().putInt("DEV_LANGPOS", this.languagePosition);
        m.getData().putInt("DEV_TYPE", this.printerType);
        handler.sendMessage(m);
    }

    private ArrayList<Byte> byteList;

    private String[] codepages;

    /**
     * Only the search button is handled. The preferences are committed right after the dialog is
     * shown, so they are saved whatever the dialog later returns.
     */
    public void onClick(View v) {
        if (v == this.searchButton) {
            PrinterListDialog dl = new PrinterListDialog(this.getActivity(), this.handler, this.printerType);
            dl.show();
            SharedPreferences.Editor e = this.prefs.edit();
            e.putInt("PSPEED", 120);

            // Each size button stores a dot width and a roll width: rb58 gives 384/2, rb80 gives
            // 504/3, rb80_d2 gives 576/3 and rb100 gives 800/4. With no button checked, neither
            // key is written and the old values remain.
            int printerWidth;
            if (this.printerGroup.getCheckedRadioButtonId() == R.id.frag_samsung_printer_rb58) {
                e.putInt("PRINTER_SIZE", 384);
                e.putInt("PRINTER_RWIDTH", 2);
            } else if (this.printerGroup.getCheckedRadioButtonId() == R.id.frag_samsung_printer_rb80) {
                printerWidth = 504;
                e.putInt("PRINTER_SIZE", printerWidth);
                e.putInt("PRINTER_RWIDTH", 3);
            } else if (this.printerGroup.getCheckedRadioButtonId() == R.id.frag_samsung_printer_rb80_d2) {
                printerWidth = 576;
                e.putInt("PRINTER_SIZE", printerWidth);
                e.putInt("PRINTER_RWIDTH", 3);
            } else if (this.printerGroup.getCheckedRadioButtonId() == R.id.frag_samsung_printer_rb100) {
                e.putInt("PRINTER_SIZE", 800);
                e.putInt("PRINTER_RWIDTH", 4);
            }

            e.putBoolean("PRINTER_HAVE_CUTTER", this.cutterCheck.isChecked());
            // commit writes synchronously, so the values are stored before onClick returns.
            e.commit();
        }

    }

    /**
     * Fields and views are bound before restoreSettings runs, because the posted restore tasks
     * read prefs and these views. printerType is set to 2 and then recomputed from the layout's
     * checked connectivity button.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_samsung, container, false);
        this.markPosition = 1;
        this.languagePosition = 0;
        this.initByteList();
        this.handler = new PrinterMessageHandler();
        this.container = (FragContainer) this.getActivity();
        this.printerType = 2;
        this.codepages = this.getActivity().getResources().getStringArray(R.array.samsung_printer_codepage);
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.prefs = this.getActivity().getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        this.btSwitch = view.findViewById(R.id.frag_samsung_printer_sw_bt);
        this.searchButton = view.findViewById(R.id.frag_samsung_btn_search);
        this.nameText = view.findViewById(R.id.frag_samsung_tv_selected_name);
        this.addressText = view.findViewById(R.id.frag_samsung_tv_selected_address);
        this.languageSpinner = view.findViewById(R.id.frag_samsung_sp_lang);
        this.connectivityGroup = view.findViewById(R.id.frag_samsung_rg_connectivity);
        this.printerGroup = view.findViewById(R.id.frag_samsung_printer_rg);
        this.cutterCheck = view.findViewById(R.id.frag_samsung_printer_cb);
        this.layout = view.findViewById(R.id.frag_samsung_layout);
        this.cutterCheck.setOnCheckedChangeListener(new SamsungCutterListener(this));
        this.searchButton.setOnClickListener(this);
        // Read before the connectivity listener is attached, so it reflects the layout's initial
        // check, not the one restoreSettings posts later.
        this.printerType = this.typeForConnectivity(this.connectivityGroup.getCheckedRadioButtonId());
        this.printerGroup.setOnCheckedChangeListener(new SamsungSizeListener(this));
        this.connectivityGroup.setOnCheckedChangeListener(new SamsungModeListener(this));
        this.languageSpinner.setOnItemSelectedListener(new LangSpinnerListener(this));
        boolean isBTAvailable = false;
        try {
            isBTAvailable = this.bluetoothAdapter.isEnabled();
        } catch (Exception e) {
            // no Bluetooth adapter on this device
        }
        // setChecked runs before EnableToggleListener is attached on the next line, so showing the
        // current adapter state does not trigger that listener.
        this.btSwitch.setChecked(isBTAvailable);
        this.btSwitch.setOnCheckedChangeListener(new EnableToggleListener(this));
        // The frag_samsung_layout section starts as GONE and takes no space.
        this.layout.setVisibility(View.GONE);
        this.restoreSettings();
        return view;
    }

    /**
     * Handles only what 10003. A missing name or address becomes an empty string, and the views
     * are updated before notifyDevice reads them back.
     */
    public class PrinterMessageHandler extends PrinterHandler {
        public void dispatchMessage(Message msg) {
            if (msg.what == 10003) {
                String name = msg.getData().getString("DEV_NAME", "");
                String address = msg.getData().getString("DEV_ADDRESS", "");
                SamsungPrinterFragment.this.nameText.setText(name);
                SamsungPrinterFragment.this.addressText.setText(address);
                SamsungPrinterFragment.this.notifyDevice();
            }

        }
    }
}
