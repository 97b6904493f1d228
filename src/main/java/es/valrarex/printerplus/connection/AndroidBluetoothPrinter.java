/*
 * Drives a printer through a BluetoothConnection built in the constructor, with reports rendered
 * as images by the BasePrinter2 base and their bytes passed straight to that connection. The state
 * code is pushed in through setStatus. getStatus maps it to -1, 0 or 1 only while the connection
 * object exists, so after a failed connect or a disconnect, isConnected is false.
 */
package es.valrarex.printerplus.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.printerplus.log.AppLogger;

public class AndroidBluetoothPrinter extends BasePrinter2 implements BasePrinter{

    // Raw connection state code, mapped to -1, 0 or 1 by getStatus()
    private int statusCode;
    private Handler handler;
    Context context;
    BluetoothConnection connection;

    public AndroidBluetoothPrinter(Context context, String port, int portType, int textEncoding, Handler connectionHandler)
    {
        super(context, port, portType, textEncoding, connectionHandler);
        this.context = context;
        // -1 is none of the three known codes, so getStatus gives -1 until setStatus supplies one.
        statusCode = -1;
        handler = connectionHandler;
        connection = new BluetoothConnection(context, handler);
    }

    @Override
    public void connect(int type, String target) {
        try {
            if(connection.isBluetoothEnabled())
            {
                BluetoothDevice dev = connection.getDevice(target);
                connection.connect(dev);
            }
            else
            {
                // With Bluetooth off no connection is tried; the handler gets message 50007
                // carrying the bluetooth_switchon text under the key TEXTO.
                Message messageB = handler.obtainMessage();
                messageB.what = 50007;
                messageB.getData().putString("TEXTO",context.getResources().getString(R.string.bluetooth_switchon));
                handler.sendMessage(messageB);
            }

        }
        catch (Exception ex){
            // Any exception from the lookup or connect sends 50008 and then 50009 to the handler.
            Message messageError = handler.obtainMessage();
            messageError.what = 50008;
            handler.sendMessage(messageError);

            Message messageDesableButton = handler.obtainMessage();
            messageDesableButton.what = 50009;
            handler.sendMessage(messageDesableButton);

            if (connection != null) {
                connection.stop();
            }
            // From here getStatus reports -1, and connect itself never builds a new connection
            // object.
            connection = null;

            AppLogger.log("ERROR AL CONECTAR IMPRESORA >> " + ex.toString());
        }
    }

    @Override
    public void printReport(StructReport report) {
        super.printReportAsImage(report);
    }

    @Override
    public void writeBytes(byte[] data) {
        connection.write(data);
    }

    @Override
    public void disconnect(){
        try {
            // The connection is stopped even before any status arrived; after stopping, it is
            // nulled so a second call does nothing.
            if(connection != null){
                connection.stop();
                connection = null;
            }
        } catch (Exception ex) {
            AppLogger.log("close printer >> " + ex.toString());
        }
    }

    public void setStatus(int status){
        statusCode = status;
    }

    @Override
    public int getStatus()
    {
        if(connection == null){
            return -1;
        }

        // Example: 16777220 gives 0 and 16777260 gives 1; 16777221 and every other code give -1.
        return (statusCode == 16777221)?-1: (statusCode == 16777220)?0: (statusCode == 16777260)?1:-1;
    }

    @Override
    public boolean isConnected() {
        // Both 0 and 1 count as connected; only -1 does not.
        if(getStatus() == -1){
            return false;
        }else{
            return true;
        }
    }

}
