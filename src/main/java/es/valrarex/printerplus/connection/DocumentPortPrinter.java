/*
 * Builds each report into a command document and sends it through PortDriver, using port settings
 * loaded by connect. Calls run in order: connect, then printReport, which creates a fresh document
 * for the saved model and renders the report into it as an image, then finishDocument, which ends
 * and sends it. feedAndCut, printBitmap and kickDrawers all need that document to exist. getStatus
 * both asks for a new status and reads the current code, which ScanResultCallback writes.
 */
package es.valrarex.printerplus.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import app.printer.command.CommandBuilder;
import app.printer.command.PrinterFactory;
import app.printer.net.StarDiscovery;
import es.valrarex.printerplus.printcom.models.StructReport;

public class DocumentPortPrinter extends BasePrinter2 implements BasePrinter{

    int portId;
    int portOption;
    // Raw connection state code, updated by ScanResultCallback
    int statusCode;

    PortHelper portSettings;
    private Handler handler;
    /**
     * Both callbacks hold this printer; the scan callback writes statusCode and can save
     * discovered printers through portSettings.
     */
    private PortDriver.PortCallback callback = new ConnectResultCallback(this);
    private PortDriver.ConnectListener scanCallback = new ScanResultCallback(this);
    CommandBuilder document;
    PrinterFactory.PrinterModel printerModel;
    StarDiscovery starPort;

    public DocumentPortPrinter(Context context, int port, int iFunction, Handler handler)
    {
        // The integer port is handed to the base as text, with port type 2.
        super(context, Integer.toString(port),2, iFunction,  handler);
        appContext    = context;
        starPort = null;
        statusCode = -1;
        portId = port;
        portOption = iFunction;
        this.handler = handler;
        document = null;
    }

    @Override
    public void finishDocument()
    {
        if(document != null)
        {
            document.endDocument();
            // Port name and settings come from portSettings, so finishDocument needs connect to
            // have run first; the send result goes to ConnectResultCallback.
            PortDriver.sendCommands(document, document.getData(), this.portSettings.getPortName(), this.portSettings.getPortSettings(), 10000, appContext, callback);
        }
    }

    @Override
    public void connect(int type,String target) {
        // type and target are ignored: the saved port and model are reloaded, and the handler gets
        // 50001 with arg1 0 without any port being opened here.
        portSettings = new PortHelper(appContext);
        printerModel = portSettings.getModel();
        Message oMessage;
        oMessage = handler.obtainMessage();
        oMessage.what = 50001;
        oMessage.arg1 = 0;
        handler.sendMessage(oMessage);
    }

    @Override
    public void kickDrawers(PrintCallback printCallback) {
        document.setFontType(CommandBuilder.Font.No1);
        document.setFontType(CommandBuilder.Font.No2);
    }

    @Override
    public void printReport(StructReport report) {
        try {
            this.printerModel.notifyAll();
        } catch (Exception e) {
        }

        // A new document per report keeps commands from an earlier report out of this one, and
        // feedAndCut or printBitmap called before the first report find document still null.
        this.document = PrinterFactory.create(this.printerModel);
        this.document.reset();
        super.printReportAsImage(report);
    }

    @Override
    public void writeBytes(byte[] data) {

    }
    @Override
    public void feedAndCut() {
        document.cut(CommandBuilder.CutType.PartialCutWithFeed);
    }

    @Override
    void printBitmap(Bitmap imagenTrabajo, int width, int height){
        document.printImage(imagenTrabajo,false);
    }


    @Override
    public void disconnect(){
        if(starPort != null && statusCode != -1){
            starPort = null;
        }
    }

    @Override
    protected void applyDefaults()
    {
        // These fixed defaults zero the margin, indent, bold and font sizes, set profile 70002 and
        // scale 100, double both multipliers, and use a string length of 24.
        extraMargin = 0;
        indent = 0;
        boldMode = 0;
        boldWeight = 0;
        alignment = 0;
        fontWidth = 0;
        fontHeight = 0;
        printerProfile = 70002;
        imageScale = 100;
        widthMultiplier = 2;
        heightMultiplier = 2;
        stringLength = 24;
    }

    @Override
    public int getStatus() {

        // Only the scan callback ever stores 16777221, and this early return skips the status
        // request, so once it is stored getStatus stays -1 for this instance.
        if (statusCode == 16777221) {
            return -1;
        }
        if(portSettings != null) {
            try {
                PortDriver.retrieveStatus(appContext, this.portSettings.getPortName(), this.portSettings.getPortSettings(), 10000, appContext, scanCallback);
            } catch (Exception e) {
            }
        }

        // Any code other than 16777221 and 16777220, including the initial -1, gives 1, so a fresh
        // printer reads as connected.
        return (statusCode == 16777220)?0:1;
    }
    @Override
    public boolean isConnected() {
        return getStatus() != -1;
    }

}
