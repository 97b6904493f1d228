/*
 * A dialog that searches for printers with BixolonPrinter and lists them. The search mode picks
 * network, Bluetooth or USB. Results come back as messages to PrinterHandler, which turns each
 * device into a map with "PrinterName" and "Address" and replaces the adapter's contents. For USB
 * devices, the product and vendor ids are also saved in the "CUSTOM_PREFS" preferences.
 */
package es.valrarex.printerplus.dialogs;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bixolon.printer.BixolonPrinter;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.fragments.list.PrinterListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PrinterListDialog extends Dialog implements View.OnClickListener{
    Handler parentHandler;
    private Handler printerHandler;
    private BixolonPrinter bixolonPrinter;
    PrinterListAdapter adapter;
    private ImageButton searchButton;
    private LinearLayout waitLayout;
    private ListView deviceList;
    private Context context;

    private void setDevices(ArrayList<HashMap<String, String>> data)
    {
        // Replaces the list rather than adding to it, and hides the wait layout even when the
        // result is empty.
        adapter.clear();
        adapter.addItems(data);
        adapter.notifyDataSetChanged();
        waitLayout.setVisibility(View.GONE);
    }

    /**
     * 0 searches the network, 1 Bluetooth and 2 USB. Any other value starts no search, so no
     * search results arrive.
     */
    private int searchMode;
    public PrinterListDialog(Context context,Handler handler, int searchMode) {
        super(context);
        parentHandler = handler;
        this.context = context;
        this.searchMode = searchMode;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);

        searchButton = (ImageButton)findViewById(R.id.dialog_list_ibtn_search);
        waitLayout = (LinearLayout)findViewById(R.id.dialog_list_llwait);

        deviceList = (ListView)findViewById(R.id.dialog_list_lv_devices);

        // The search button stays hidden, and onClick does nothing, so the only search is the one
        // started in onCreate.
        searchButton.setVisibility(View.GONE);

        // Initialize the BixolonPrinter controller
        printerHandler = new PrinterHandler();
        BixolonPrinter.D = true;
        // printerHandler must exist before this line because the controller reports its results
        // through it.
        bixolonPrinter = new BixolonPrinter(this.context, printerHandler, null);

        // If you want to print the log, you can use the printLog method.
        BixolonPrinter.printLog(true);
        BixolonPrinter.D = true;
        adapter = new PrinterListAdapter(this.context);
        deviceList.setAdapter(adapter);

        // Search for printers with the selected mode
        switch(searchMode)
        {
            case 0:
                //Buscamos en la red
                bixolonPrinter.findNetworkPrinters(3000);
                break;
            case 1:
                //Buscamos con conexion bluetooth
                bixolonPrinter.findBluetoothPrinters();
                break;
            case 2:
                //Buscamos por USB
                if(Build.VERSION.SDK_INT>=12)
                {
                    bixolonPrinter.findUsbPrinters();
                }
                break;
        }

        // The item listener gets the dialog itself, so it can reach the adapter and parentHandler.
        deviceList.setOnItemClickListener(new ListItemClickListener(this));

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Created in onCreate without a looper, so it binds to the thread running onCreate and device
     * lists are handled there.
     */
    private class PrinterHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Codes 7 and 10 carry Sets of Bluetooth and USB devices, 11 a map of USB devices, and
            // 12 a Set of address strings. A null obj or any other code is ignored. The unchecked
            // casts rely on the sender using these types.
            switch (msg.what) {
                case 7:
                    if (msg.obj != null){
                        onBluetoothDevicesFound((Set<BluetoothDevice>)msg.obj);
                    }
                    break;
                case 10:
                    if (msg.obj != null) {
                        onUsbDevicesFound((Set<UsbDevice>)msg.obj);
                    }
                    break;

                case 11:
                    if (msg.obj != null) {
                        addUsbDevices((HashMap<String, UsbDevice>)msg.obj);
                    }
                    break;

                case 12:
                    if (msg.obj != null){
                        onNetworkDevicesFound((Set<String>)msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * The list shows the device id, and the address is the device name. The product and vendor ids
     * are overwritten on each pass, so with several devices the prefs keep the last one in the
     * map's iteration order.
     */
    private void addUsbDevices(HashMap<String, UsbDevice> devices) {

        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        for (String key : devices.keySet()) {
            UsbDevice usbDevice = devices.get(key);
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("PrinterName", "USB: Bixolon Printer " + String.valueOf(usbDevice.getDeviceId()));
            item.put("Address", usbDevice.getDeviceName());
            SharedPreferences pref = context.getSharedPreferences("CUSTOM_PREFS",0);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("PRINTER_USB_PID", usbDevice.getProductId());
            edit.putInt("PRINTER_USB_VID", usbDevice.getVendorId());
            // apply writes in the background, so the ids may not be on disk yet when the list
            // appears.
            edit.apply();
            data.add(item);
        }
        setDevices(data);
    }

    private void onBluetoothDevicesFound(Set<BluetoothDevice> devices) {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        for (BluetoothDevice bTdevice : devices) {

            HashMap<String, String> item = new HashMap<String, String>();
            item.put("PrinterName", bTdevice.getName());
            item.put("Address", bTdevice.getAddress());
            data.add(item);

        }
        setDevices(data);
    }

    private void onNetworkDevicesFound(Set<String> deviceAddresses) {

        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        // Numbers the entries in the Set's iteration order: the first address becomes "Bixolon
        // Printer 1", the second "Bixolon Printer 2".
        int idx = 0;
        for (String address : deviceAddresses) {

            HashMap<String, String> item = new HashMap<String, String>();
            item.put("PrinterName", "Bixolon Printer " + String.valueOf(++idx));
            item.put("Address", address);
            data.add(item);
        }
        setDevices(data);
    }

    /**
     * Same as addUsbDevices but for a Set. The stored PID and VID belong to the last device
     * iterated.
     */
    private void onUsbDevicesFound(Set<UsbDevice> devices) {
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        for (UsbDevice usbDevice : devices) {

            HashMap<String, String> item = new HashMap<String, String>();
            item.put("PrinterName", "USB: Bixolon Printer " + String.valueOf(usbDevice.getDeviceId()));
            item.put("Address", usbDevice.getDeviceName());
            SharedPreferences pref = context.getSharedPreferences("CUSTOM_PREFS",0);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("PRINTER_USB_PID", usbDevice.getProductId());
            edit.putInt("PRINTER_USB_VID", usbDevice.getVendorId());
            edit.apply();
            data.add(item);
        }
        setDevices(data);
    }
}
