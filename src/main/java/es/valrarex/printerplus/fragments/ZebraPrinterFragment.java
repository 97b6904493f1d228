/*
 * Sets up the Zebra printer screen: a Bluetooth switch, a discover button, a paper-size group and
 * labels for the chosen device. Changing the size runs ZebraSizeListener, which rewrites the size
 * preferences. A device picked through onActivityResult or received by the inner handler is shown
 * and sent to the container activity's handler as message 10003 with mark position 4 and type 0.
 * On creation, the stored PRINTER_SIZE decides which size button is checked.
 */
package es.valrarex.printerplus.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import es.valrarex.printerplus.FragContainer;
import es.valrarex.printerplus.R;
import es.valrarex.printerplus.b.PrinterHandler;
import es.valrarex.printerplus.other.DiscoveryLauncher;

public class ZebraPrinterFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    
  public ZebraPrinterFragment() {
  }
  
  private boolean initialized;
  
  private int state;
  
  FragContainer container;
  
  BluetoothAdapter bluetoothAdapter;
  
  private Handler deviceHandler;
  
  private Switch btSwitch;
  
  Button discoverButton;
  
  TextView selectedNameView;
  
  TextView selectedAddressView;
  
  RadioGroup sizeGroup;
  
  String deviceName;
  
  String deviceAddress;
  
  int markPosition;
  
  SharedPreferences prefs;
  
  private int deviceType = 0;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.frag_zebra, container, false);
    // The value 4 marks this fragment's slot in restoreSelection and in each message it or
    // ZebraSizeListener sends.
    this.markPosition = 4;
    this.initialized = true;
    this.state = -1;
    this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    this.deviceHandler = new ZebraDeviceMessageHandler();
    // The hosting activity must be a FragContainer; its mHandler receives every device
    // notification sent from this screen.
    this.container = (FragContainer)getActivity();
    this.prefs = getActivity().getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
    this.deviceName = "";
    this.deviceAddress = "";
    this.btSwitch = (Switch)v.findViewById(R.id.frag_zebra_printer_sw_bt);
    this.discoverButton = (Button)v.findViewById(R.id.frag_zebra_printer_btn_discover);
    this.selectedNameView = (TextView)v.findViewById(R.id.frag_zebra_printer_tv_selected_name);
    this.selectedAddressView = (TextView)v.findViewById(R.id.frag_zebra_printer_tv_selected_address);
    this.sizeGroup = (RadioGroup)v.findViewById(R.id.frag_zebra_printer_rg);
    // The listener is attached before restoreSelection, so the size check that restoreSelection
    // posts runs ZebraSizeListener whenever it changes the selection, rewriting the size
    // preferences.
    this.sizeGroup.setOnCheckedChangeListener(new ZebraSizeListener(this));
    this.selectedNameView.setText("");
    this.selectedAddressView.setText("");
    restoreSelection();
    boolean btOn = false;
    try {
      // With no Bluetooth adapter the call throws, the exception is caught, and btOn stays false.
      btOn = this.bluetoothAdapter.isEnabled();
    } catch (Exception exception) {}
    // The state is set before BluetoothToggleListener2 is attached, so the initial value does not
    // enable or disable Bluetooth.
    this.btSwitch.setChecked(btOn);
    this.discoverButton.setEnabled(this.btSwitch.isChecked());
    this.btSwitch.setOnCheckedChangeListener(new BluetoothToggleListener2(this));
    this.discoverButton.setOnClickListener(this);
    return v;
  }
  
  @Override
  public void onResume() {
    super.onResume();
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  
  @Override
  public void onClick(View v) {
    if (v == this.discoverButton)
      DiscoveryLauncher.requestBluetoothPermissions(this); 
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request code 521 with result code 0 is acted on; other request codes go to the
    // superclass.
    switch (requestCode) {
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
      case 521:
        switch (resultCode) {
          default:
            break;
          case 0:
            this.deviceName = data.getStringExtra("DEV_NAME");
            this.deviceAddress = data.getStringExtra("DEV_ADDRESS");
            this.selectedNameView.setText(this.deviceName);
            this.selectedAddressView.setText(this.deviceAddress);
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putInt("PSPEED", 90);
            // The size pair follows the checked button; for example, rb100 gives 800 and 4. With
            // none checked, the stored pair is kept while speed, cutter and encoding are still
            // overwritten.
            if (this.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zebra_printer_rb58) {
              editor.putInt("PRINTER_SIZE", 384);
              editor.putInt("PRINTER_RWIDTH", 2);
            } else if (this.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zebra_printer_rb80) {
              editor.putInt("PRINTER_SIZE", 576);
              editor.putInt("PRINTER_RWIDTH", 3);
            } else if (this.sizeGroup.getCheckedRadioButtonId() == R.id.frag_zebra_printer_rb100) {
              editor.putInt("PRINTER_SIZE", 800);
              editor.putInt("PRINTER_RWIDTH", 4);
            } 
            editor.putBoolean("PRINTER_HAVE_CUTTER", false);
            editor.putInt("PRINTER_ENCODING", 0);
            editor.commit();
            // The message is sent after commit(), so the container sees the new preferences.
            Handler handler = this.container.mHandler;
            Message msg = handler.obtainMessage();
            msg.what = 10003;
            msg.getData().putString("DEV_NAME", this.deviceName);
            msg.getData().putString("DEV_ADDRESS", this.deviceAddress);
            msg.getData().putInt("DEV_MARKPOS", this.markPosition);
            msg.getData().putInt("DEV_TYPE", 0);
            handler.sendMessage(msg);
            break;
        } 
        break;
    } 
  }
  
  private void restoreSelection() {
    // A missing MARK_POSITION reads as -1, so the label tasks are queued only when it was saved as
    // 4 and PRINTER_ADDRESS is non-empty.
    int savedMarkPosition = this.prefs.getInt("MARK_POSITION", -1);
    if (savedMarkPosition == this.markPosition && 
        !this.prefs.getString("PRINTER_ADDRESS", "").isEmpty()) {
      this.selectedNameView.post(new ZebraRestoreNameTask(this));
      this.selectedAddressView.post(new ZebraRestoreAddressTask(this));
    } 
    // A missing PRINTER_SIZE reads as 384. Any value other than 576 or 800, such as 504 from the
    // Samsung sizes, falls to the rb58 button.
    int savedWidth = this.prefs.getInt("PRINTER_SIZE", 384);
    switch (savedWidth) {
      default:
        // Checks are posted rather than made directly, so they run later on the UI thread, after
        // the listener above is in place.
        this.sizeGroup.post(new ZebraCheckRb58Task(this));
        break;
      case 576:
        this.sizeGroup.post(new ZebraCheckRb80Task(this));
        break;
      case 800:
        this.sizeGroup.post(new ZebraCheckRb100Task(this));
        break;
    } 
  }
  
  public class ZebraDeviceMessageHandler extends PrinterHandler {
    @Override
    public void dispatchMessage(Message msg) {
      // Overriding dispatchMessage handles each message here directly; only code 10003 is acted
      // on.
      if (msg.what == 10003) {
        ZebraPrinterFragment.this.deviceType = 0;
        // Missing keys become empty strings before being shown and forwarded.
        ZebraPrinterFragment.this.deviceName = msg.getData().getString("DEV_NAME", "");
        ZebraPrinterFragment.this.deviceAddress = msg.getData().getString("DEV_ADDRESS", "");
        Handler handler = ZebraPrinterFragment.this.container.mHandler;
        Message msgs = handler.obtainMessage();
        msgs.what = 10003;
        msgs.getData().putString("DEV_NAME", ZebraPrinterFragment.this.deviceName);
        msgs.getData().putString("DEV_ADDRESS", ZebraPrinterFragment.this.deviceAddress);
        msgs.getData().putInt("DEV_MARKPOS", ZebraPrinterFragment.this.markPosition);
        msgs.getData().putInt("DEV_TYPE", ZebraPrinterFragment.this.deviceType);
        handler.sendMessage(msgs);
        ZebraPrinterFragment.this.selectedNameView.setText(ZebraPrinterFragment.this.deviceName);
        ZebraPrinterFragment.this.selectedAddressView.setText(ZebraPrinterFragment.this.deviceAddress);
      } 
    }
  }
}
