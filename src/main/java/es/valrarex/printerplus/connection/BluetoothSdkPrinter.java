/*
 * Prints through a BluetoothService created in the constructor with the caller's handler,
 * rendering reports as text via BasePrinter2. Of the formatting overrides, only print mode and
 * underline write bytes. Justification, spacing, reset and document finishing do nothing, and
 * printBitmap is empty. As in the plain Bluetooth printer, a failed connect or a disconnect drops
 * the service, after which getStatus reports -1.
 */
package es.valrarex.printerplus.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.zj.btsdk.BluetoothService;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.printerplus.log.AppLogger;

public class BluetoothSdkPrinter extends BasePrinter2 implements BasePrinter {

    Context context;
    private Handler handler;

    // Raw connection state code, mapped to -1, 0 or 1 by getStatus()
    private int statusCode;
    BluetoothService bluetooth;

    public BluetoothSdkPrinter(Context context, String port, int portType, int textEncoding, Handler connectionHandler)
    {
        super(context, port, portType, textEncoding, connectionHandler);
        this.context = context;
        // -1 matches none of the known codes, so the printer reads as not connected until
        // setStatus supplies one.
        statusCode = -1;
        handler = connectionHandler;

        bluetooth = new BluetoothService(context, this.handler);
    }


    @Override
    public void connect(int type,String target) {
        try {
            if(bluetooth.isBTopen()) {
                BluetoothDevice dev = bluetooth.getDevByMac(target);
                bluetooth.connect(dev);
            }else{
                // With Bluetooth off no device is looked up; the handler is sent 50007 with the
                // bluetooth_switchon text under the key TEXTO.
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

            if (bluetooth != null) {
                bluetooth.stop();
            }
            // Once the service is dropped, connect does not recreate it, so getStatus reports -1
            // for this instance from then on.
            bluetooth = null;

            AppLogger.log("ERROR AL CONECTAR IMPRESORA >> " + ex.toString());
        }
    }

    @Override
    void printBitmap(Bitmap bitmap, int widthImpresion, int heightImpresion) {

    }

    @Override
    public void printReport(StructReport report) {
        super.printReportAsText(report);
    }

    @Override
    public void writeBytes(byte[] data) {
        // Every formatting command below goes out through this method, so all of them need a live
        // service.
        bluetooth.write(data);
    }

    @Override
    public void setJustification(int mode){}

    @Override
    public void finishDocument(){}

    @Override
    public void setCharSpacing(int chars){}

    @Override
    public void setPrintMode(int mode){
        // The mode is cast to a byte, so only its low 8 bits are sent; for example mode 257 sends
        // 1 as the third byte.
        byte[] cmd = new byte[3];
        cmd[0] = 0x1D;
        cmd[1] = 0x35;
        cmd[2] = (byte) mode;
        this.writeBytes(cmd);
    }

    @Override
    public void reset(){}

    @Override
    public void setLineSpacing(int height){}

    @Override
    public void setUnderline(int mode){
        // As with setPrintMode, the third byte carries mode cut to its low 8 bits, so mode 2 sends
        // 2 and mode 258 also sends 2.
        byte[] cmd = new byte[3];
        cmd[0] = 0x1B;
        cmd[1] = 0x2D;
        cmd[2] = (byte) mode;
        this.writeBytes(cmd);
    }

    public void setStatus(int status){
        statusCode = status;
    }

    @Override
    public void disconnect(){
        try {
            // The service is stopped even before any status arrived; after stopping, it is
            // nulled so a second call does nothing.
            if(bluetooth != null){
                bluetooth.stop();
                bluetooth = null;
            }
        } catch (Exception ex) {
            AppLogger.log("close printer >> " + ex.toString());
        }
    }

    @Override
    public int getStatus()
    {
        if(bluetooth == null){
            return -1;
        }

        // 16777220 maps to 0 and 16777260 to 1; 16777221 and any other code map to -1.
        return (statusCode == 16777221)?-1: (statusCode == 16777220)?0: (statusCode == 16777260)?1:-1;

    }

    @Override
    public boolean isConnected(){ return ((getStatus() == -1)?false:true); }

}
