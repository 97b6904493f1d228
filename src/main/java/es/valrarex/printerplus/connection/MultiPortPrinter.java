/*
 * Sends print data over one of three channels chosen by the target given to connect: a USB device
 * found by ids stored in shared preferences, a LAN socket when the target contains LAN, or
 * Bluetooth otherwise. connect records the channel in usbMode and lanMode, and writeBytes routes
 * every byte array by those flags, so printing must follow a connect. A stored encoding preference
 * picks text or image rendering in the BasePrinter2 base. The state code comes from connect on
 * USB, from setStatus or from the LAN connection, and getStatus maps it to -1, 0 or 1.
 */
package es.valrarex.printerplus.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.printcom.models.StructReport;

public class MultiPortPrinter extends BasePrinter2 implements BasePrinter {

    Context context;
    private Handler handler;

    /**
     * Bluetooth connections are built with this second handler, so their events go there rather
     * than to the main connection handler.
     */
    Handler btHandler;

    // Raw connection state code, mapped to -1, 0 or 1 by getStatus()
    private int statusCode;
    UsbConnection usbHelper = null;
    UsbDevice usbDevice = null;
    LanConnection lanConnection;
    BluetoothConnection btConnection;
    boolean usbMode;
    boolean lanMode;
    int usbVendorId;
    int usbProductId;

    public MultiPortPrinter(Context context, String port, int portType, int textEncoding, Handler connectionHandler, Handler btHandler)
    {
        super(context, port, portType, textEncoding, connectionHandler);
        this.context  = context;
        statusCode    = -1;
        handler       = connectionHandler;
        this.btHandler  = btHandler;
        usbMode = false;
        lanMode = false;
        usbVendorId = 0;
        usbProductId = 0;
    }

    @Override
    public void connect(int type, String target) {
        // Each connect picks its channel afresh, so an earlier USB or LAN target doesn't stay.
        usbMode = false;
        lanMode = false;
        // A substring test, so any target containing USB selects USB even if it also contains LAN.
        if(target.contains("USB")) {
            usbMode = true;
            SharedPreferences oPreferences = context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
            // Missing preferences read as 0, and a zero vendor or product id skips the device
            // search.
            usbVendorId = oPreferences.getInt("PRINTER_USB_VID", 0);
            usbProductId = oPreferences.getInt("PRINTER_USB_PID", 0);

            if (usbVendorId != 0 && usbProductId != 0) {
                // The helper is rebuilt on every USB connect, and the found device is kept for
                // writeBytes.
                usbHelper = new UsbConnection(context, null);
                usbDevice = usbHelper.findDevice(usbVendorId, usbProductId);
                if (usbDevice != null) {
                    // Without permission a request is started and code 16777221 makes getStatus
                    // report -1 until setStatus or another connect changes it.
                    if (!usbHelper.hasPermission(usbDevice)) {
                        usbHelper.requestPermission(usbDevice);
                        statusCode = 16777221;
                    } else {
                        // With permission the handler gets 50001 with arg1 0, and code 16777220
                        // makes getStatus report 0.
                        Message oMessage;
                        oMessage = handler.obtainMessage();
                        oMessage.what = 50001;
                        oMessage.arg1 = 0;
                        handler.sendMessage(oMessage);
                        statusCode = 16777220;
                    }
                } else {
                    // No matching device: the handler gets 50007 with the text USB not connected,
                    // and statusCode keeps its earlier value.
                    Message messageB = handler.obtainMessage();
                    messageB.what = 50007;
                    messageB.getData().putString("TEXTO", "USB not connected");
                    handler.sendMessage(messageB);
                }
            } else {
                // When either id is zero the handler gets 50008 and 50009, and any Bluetooth
                // connection from an earlier connect is stopped and dropped, while usbMode stays
                // true.
                Message messageError = handler.obtainMessage();
                messageError.what = 50008;
                handler.sendMessage(messageError);

                Message messageDesableButton = handler.obtainMessage();
                messageDesableButton.what = 50009;
                handler.sendMessage(messageDesableButton);

                if (btConnection != null) {
                    btConnection.stop();
                }
                btConnection = null;
            }
        } else {
            if (target.contains("LAN")) {
                lanMode = true;
                // Every LAN occurrence is removed and the rest is used as the host on port 9100;
                // for example LANprinter1 becomes printer1.
                String ip = target.replace("LAN", "");
                lanConnection = new LanConnection(context,ip, 9100, handler);
                // From here on, getStatus takes its code from this connection on every call.
                lanConnection.start();
                return;
            }else{
                try {
                    // If construction throws, the exception is only printed and btConnection keeps
                    // its previous value, which the next block then uses.
                    btConnection = new BluetoothConnection(context, btHandler);
                } catch (Exception e) {                                        e.printStackTrace();
                }

                try {
                    if(btConnection.isBluetoothEnabled())
                    {
                        BluetoothDevice dev = btConnection.getDevice(target);
                        // An unpaired device is only bonded here; no connection is attempted
                        if(dev.getBondState() == BluetoothDevice.BOND_NONE){
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                                // createBond is called only on KitKat or later, and this call does
                                // not connect, so the caller has to call connect again once
                                // bonding ends.
                                dev.createBond();
                            }
                        }else{
                            btConnection.connect(btConnection.getDevice(target));
                        }
                    }
                    else
                    {
                        Message messageB = handler.obtainMessage();
                        messageB.what = 50007;
                        messageB.getData().putString("TEXTO",context.getResources().getString(R.string.bluetooth_switchon));
                        handler.sendMessage(messageB);
                    }

                }
                catch (Exception ex){
                    // Any failure, including a null btConnection, sends 50008 and 50009 and stops
                    // and clears the Bluetooth connection.
                    Message messageError = handler.obtainMessage();
                    messageError.what = 50008;
                    handler.sendMessage(messageError);

                    Message messageDesableButton = handler.obtainMessage();
                    messageDesableButton.what = 50009;
                    handler.sendMessage(messageDesableButton);

                    if (btConnection == null) {
                        btConnection = null;
                    }
                    else {
                        btConnection.stop();
                        btConnection = null;
                    }
                }
            }
        }
    }

    @Override
    public void printReport(StructReport report) {
        // Encoding 1 prints the report as text; 0, a missing preference or any other value prints
        // it as an image.
        SharedPreferences oPreferences = context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
        int encoding = oPreferences.getInt("PRINTER_ENCODING", 0);
        if(encoding == 1){
            super.printReportAsText(report);
        }else{
            super.printReportAsImage(report);
        }

    }

    @Override
    public void writeBytes(byte[] data) {
        // usbMode and lanMode are set by the last connect.
        if(usbMode){
            Log.d("LAWL", "USB PRINTING");
            usbHelper.write(data, usbDevice);
        }
        else if (lanMode){
            Log.d("LAWL", "LAN PRINTING");
            lanConnection.send(data);
        }
        else
        {
            Log.d("LAWL", "BT PRINTING");
            btConnection.write(data);
        }
    }

    @Override
    public void disconnect(){
        try {
            // All three channels are closed whatever the mode. LAN and Bluetooth references are
            // cleared, usbHelper is closed but kept, and the mode flags stay as they were. An
            // exception from one close skips the rest.
            if (lanConnection != null) {
                lanConnection.stop();
                lanConnection = null;
            }
            if (btConnection != null) {
                btConnection.stop();
                btConnection = null;
            }
            if (usbHelper != null){
                usbHelper.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setStatus(int status){
        statusCode = status;
    }

    @Override
    public int getStatus()
    {
        // While a LAN connection exists, its code overwrites statusCode on every call, even after
        // a later USB or Bluetooth connect, because only disconnect clears lanConnection.
        if(lanConnection != null){
            statusCode = lanConnection.getStatus();
        }
        // 16777221 gives -1, 16777220 gives 0 and 16777260 gives 1; any other code, including the
        // initial -1, falls through to -1.
        if (statusCode == 16777221) {
            return -1;
        }
        if (statusCode == 16777220) {
            return 0;
        }
        if (statusCode == 16777260) {
            return 1;
        }
        if(!usbMode && btConnection == null){

        }

        return -1;
    }

    @Override
    public boolean isConnected() {
        if(getStatus() == -1){
            return false;
        }else{
            return true;
        }
    }

}
