/*
 * Wraps a printer SDK object passed in by the caller. connect picks a network, address-only or
 * USB-search call by type. Reports are rendered as images by BasePrinter2 and reach the SDK
 * through printBitmap, while drawer kicks and cuts go out as direct calls. The state code starts
 * at 16777221 and changes only through setStatus, so getStatus reports -1 until another code
 * arrives.
 */
package es.valrarex.printerplus.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

import com.bixolon.printer.BixolonPrinter;

import es.valrarex.printerplus.printcom.models.StructReport;

public class BixolonSdkPrinter extends BasePrinter2 implements BasePrinter {
    private Handler handler;
    UsbConnection usbHelper = null;
    UsbDevice usbDevice = null;

    // Raw connection state code, mapped to -1, 0 or 1 by getStatus()
    private int statusCode;
    private BixolonPrinter printer;

    public BixolonSdkPrinter(Context context, Handler connectionHandler,BixolonPrinter printer)
    {
        // The base gets the fixed port name "printer", port type 2 and text encoding 0, whatever
        // connection type is used later.
        super(context, "printer", 2, 0, connectionHandler);

        handler = connectionHandler;
        statusCode = 16777221;
        this.printer = printer;
    }

    @Override
    public void connect(int type, String target) {
        switch (type) {
            // Type 0 opens target on port 9100 with 5000 as the third argument, type 1 passes
            // target alone, and any other type runs a USB printer search instead of connecting.
            case 0:
                printer.connect(target, 9100, 5000);
                break;
            case 1:
                printer.connect(target);
                break;
            default:
                printer.findUsbPrinters();
                break;
        }
    }

    public void connect(UsbDevice device){
        printer.connect(device);
    }

    @Override
    public void kickDrawers(PrintCallback callback) {
        // Drawer outputs 0 and 1 are both kicked and the callback is not used; an interrupted
        // sleep is printed and swallowed, so the method still returns.
        printer.kickOutDrawer(0);
        printer.kickOutDrawer(1);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printReport(StructReport report) {
        super.printReportAsImage(report);
    }

    @Override
    public void writeBytes(byte[] data) {

    }
    @Override
    public void feedAndCut() {
        byte[] cmd	=	new byte[4];

        cmd[0] = 0x1d;
        cmd[1] = 0x56;
        cmd[2] = 0x41;
        cmd[3] = 5;
        // The four command bytes go to the SDK in one direct call, followed by the same 50 ms
        // pause as kickDrawers.
        printer.executeDirectIo(cmd,false);

        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    void printBitmap(Bitmap imagenTrabajo, int width, int height){
        // The height is not used; 80 is passed as the third numeric argument.
        printer.printBitmap(imagenTrabajo,1, width, 80, false,false,false);
    }


    @Override
    public void disconnect(){
        printer.disconnect();
    }

    public void setStatus(int status){
        statusCode = status;
    }

    @Override
    public int getStatus() {

        // A missing printer or code 16777221 gives -1, 16777220 gives 0, and every other code
        // gives 1, unlike the other printers here, where unknown codes give -1. Example:
        // setStatus(5) makes isConnected true.
        if(printer != null){
            if(statusCode != 16777221){
                if(statusCode == 16777220){
                    return 0;
                }else{
                    return 1;
                }
            }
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
