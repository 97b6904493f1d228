/*
 * Drives a printer over a BluetoothConnection by writing raw byte commands. Text is encoded as GBK
 * and ended with a line feed. Reports are printed as text, and bitmaps become one-bit raster rows
 * sent in a single write. Connection problems are reported to the UI handler as numbered messages.
 * getStatus maps the value stored by setStatus to -1, 0 or 1, and isConnected depends on it.
 */
package es.valrarex.printerplus.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.log.AppLogger;
import es.valrarex.printerplus.printcom.models.StructReport;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class EscPosPrinter extends BasePrinter2 implements BasePrinter
{
    private List rows = new ArrayList();
    Context context;

    /**
     * Starts at -1 and changes only through setStatus, so getStatus and isConnected report -1 and
     * false until a caller stores a code they recognise.
     */
    private int status;

    public int printSpeed;
    public int density;
    public int charSpacing;
    public int lineHeight;
    public int alignment;
    public int inverted;
    public int bold;
    public int underline;
    public int doubleWidth;
    public int doubleHeight;
    public int reverse;
    public int codePage;

    private Handler handler;

    Typeface typefaceRegular;
    Typeface typefaceBold;
    int printWidth;
    String demoText;

    public EscPosPrinter(Context context,String port, Handler handler, Handler connectionHandler)
    {
        super(context, port, 0, 0, handler);
        this.context = context;
        this.status = -1;
        this.typefaceRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/NotoMono-Regular.ttf");
        this.typefaceBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/NotoMono-Regular.ttf");
        this.demoText = this.context.getResources().getString(R.string.demo_str) + "\n" + this.context.getResources().getString(R.string.demo_str2);
        this.printWidth = 384;
        this.handler = handler;
        connecting=false;
        closed=false;
        // The connection exists from construction until disconnect nulls it; getStatus checks for
        // that null.
        this.connection = new BluetoothConnection(this.context,connectionHandler);
    }

    boolean connecting;
    boolean closed;

    BluetoothConnection connection;

    @Override
    protected void applyDefaults()
    {
        alignment = 0;
        inverted = 0;
        bold = 0;
        underline = 0;
        doubleWidth = 0;
        doubleHeight = 0;
        reverse = 0;
        // The defaults restored by applyDefaults: everything plain, code page 70002, line height 24.
        codePage = 70002;
        printSpeed = 60;
        charSpacing = 2;
        density = 2;
        lineHeight = 24;
    }

    public static final byte[] HORIZONTAL_TAB = { 0x09 }; //Horizontal Tab
    public static final byte[] LINE_FEED = { 0x0A }; //Print and Line Feed
    public static final byte[] FORM_FEED = { 0x0C }; //Form Feed
    public static final byte[] CARRIAGE_RETURN = { 0x0D }; //Carriage Return
    public static final byte[] RIGHT_CHAR_SPACING = { 0x1B,0x20,(byte)0x00 }; //Set Right-side Character Spacing
    public static final byte[] LINE_SPACING = { 0x1B,0x33,(byte)0x00 }; //Set Line Spacing
    public static final byte[] INIT_PRINTER = { 0x1B,0x40 };            //Initialize Printer
    public static final byte[] ALIGN_LEFT = { 0x1B,0x61,(byte)0x00 }; //Select Justification Left
    public static final byte[] ALIGN_CENTER = { 0x1B,0x61,(byte)0x01 }; //Select Justification Center
    public static final byte[] ALIGN_RIGHT = { 0x1B,0x61,(byte)0x02 }; //Select Justification Right
    public static final byte[] CHAR_SIZE_NORMAL = { 0x1D,0x21,(byte)0x00 }; //Select Character Size
    public static final byte[] CHAR_SIZE_DOUBLE_HEIGHT = { 0x1D,0x21,(byte)0x01 }; //Select Character Size
    public static final byte[] CODE_TABLE = { 0x1B,0x74,0x0D }; //Select Character Code Table

    @Override
    void printBitmap(Bitmap image, int width, int height) {
        // The width and height arguments are ignored; the private overload reads the size from the
        // bitmap itself.
        printBitmap(image);
    }

    /**
     * Sends one header and then height rows of len bytes each. For a 100x300 image, len is 13, the
     * size bytes are 13, 0, 44, 1 and the body is 3900 bytes.
     */
    private void printBitmap(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Rounds the row width up to whole bytes: 100 pixels give 12 full bytes plus 4 bits, so
        // len is 13.
        int len = width / 8;
        if (width % 8 != 0) {
            len++;
        }
        List list = new ArrayList();
        //----------------- 0x1D 0x76 0x30/ 0x31/ 0x32// 0x33
        list.add(new byte[]{0x1D, 0x76, 0x30, 0});
        // Width in bytes and height are each sent as a low byte and then a high byte, so a height
        // of 300 becomes 44 and 1.
        list.add(new byte[]{(byte) (len % 256), (byte) (len / 256),
                (byte) (height % 256), (byte) (height / 256)});
        StringBuffer padding = new StringBuffer();
        // Bits de relleno para completar el ultimo byte de cada linea
        int paddingBits = width % 8 == 0 ? 0 : 8 - width % 8;
        if (paddingBits > 0) {
            for (int i = 0; i < paddingBits; i++) {
                padding.append("0");
            }
        }
        StringBuffer sb = new StringBuffer();
        // sb holds the bits not yet packed and is cleared at the start of each row, so bits never
        // carry over from one row to the next.
        for (int i = 0; i < height; i++) {
            sb.setLength(0);
            byte[] b = new byte[len];
            int j = 0;
            for (int x = 0; x < width; x++) {
                int pixel = bm.getPixel(x, i);
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int blue = pixel & 0xff;
                // A pixel counts as dark only when red, green and blue are all 200 or less. Alpha
                // is ignored, so a fully transparent pixel (value 0) prints as dark.
                if (r <= 200 && g <= 200 && blue <= 200) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
                if (sb.length() == 8) {
                    // Eight characters parse as an unsigned value from 0 to 255, and the cast
                    // keeps the bit pattern: "10000000" is 128, stored as -128.
                    b[j] = (byte) Integer.parseInt(sb.toString(), 2);
                    sb.setLength(0);
                    j++;
                }
            }
            if (paddingBits > 0) {
                sb.append(padding);
                // Fills the last byte of the row. With width 100, four leftover bits "1011" plus
                // "0000" give 0xB0 in b[12].
                b[j] = (byte) Integer.parseInt(sb.toString(), 2);
            }
            list.add(b);
        }
        // The whole image goes out in one write. The 25 ms pause after it ignores any interrupt.
        connection.write(concatBytes(list));
        try {
            Thread.sleep(25);
        } catch (Exception e) {
        }
    }

    /**
     * Joins the chunks in list order into one array sized to their total length. It also logs the
     * result as hex, two lowercase digits per byte, so 0x0A becomes "0a".
     */
    private static byte[] concatBytes(List<byte[]> bs) {
        int len = 0;
        for (byte[] b : bs) {
            len += b.length;
        }
        byte[] c = new byte[len];
        int outindex = 0;
        for (byte[] b : bs) {
            System.arraycopy(b, 0, c, outindex, b.length);
            outindex += b.length;
        }
        StringBuilder sb=new StringBuilder("");
        for (int i = 0; i < c.length; i++){
            String hex = Integer.toHexString(c[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        Log.e("BTPrinter",sb.toString());
        return c;
    }

    @Override
    public void connect(int type, String message) {
        try{
            // With Bluetooth on, the message string is used to look up the device. With it off,
            // the handler gets message 50007 with the text under key "TEXTO" and no connection is
            // attempted.
            if (connection.isBluetoothEnabled()){
                connection.connect(connection.getDevice(message));
            }else {
                Message msg = handler.obtainMessage();
                msg.what = 50007;
                msg.getData().putString("TEXTO",context.getResources().getString(R.string.bluetooth_switchon));
                handler.sendMessage(msg);
            }
        }catch(Exception e){
            // On failure, sends 50008 and then 50009, and stops the connection. It is kept, so a
            // later connect can open it again.
            Message msg = handler.obtainMessage();
            msg.what = 50008;
            handler.sendMessage(msg);

            Message msg2 = handler.obtainMessage();
            msg2.what = 50009;
            handler.sendMessage(msg2);

            if(connection != null)
            {
                connection.stop();
            }

            AppLogger.log("ERROR AL CONECTAR IMPRESORA >> "+e.toString());
        }
    }

    @Override
    public void printReport(StructReport report) {
        printReportAsText(report);
    }

    @Override
    public void printText(String labels) {
        // An empty string sends nothing, not even the line feed.
        if(labels.length()>0){
            byte[] data = null;
            try {
                // The fallback uses the platform default charset when GBK is not available.
                data = labels.getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                data = labels.getBytes();
            }
            writeBytes(data);
            writeBytes(new byte[]{0x0A});
        }
    }

    @Override
    public void writeBytes(byte[] data) {
        // Goes straight to the connection, so it must not be called after disconnect has nulled
        // it.
        connection.write(data);
    }

    @Override
    public void disconnect()
    {
        try {
            // Nulling the connection makes getStatus return -1 from then on, so isConnected is
            // false after disconnect.
            if(connection != null) {
                connection.stop();
                connection = null;
            }
        } catch (Exception e) {
            AppLogger.log("close printer >> " + e.toString());
        }
    }

    public void setStatus(int st)
    {
        this.status = st;
    }

    @Override
    public int getStatus()
    {
        // Only two stored codes give 0 or 1. Every other value, including the initial -1, gives
        // -1.
        if(connection==null)
        {
            //No hay dispositivo
            return -1;
        }

        //Out of Paper 16777260
        //Cover open 16777220
        //Failure 16777221
        if(status==16777221)
        {
            //Se ha producido un error en la impresora código 1
            return -1;
        }
        else if(status==16777220)
        {
            //La cubierta de la impresora esta abierta
            return 0;
        }
        else if(status==16777260)
        {
            //Papel
            return 1;
        }
        else
        {
            return -1;
        }
    }

    @Override
    public boolean isConnected() {
        // True only while the connection exists and the stored status is one of the two codes that
        // map to 0 or 1.
        return this.getStatus()!=-1;
    }
}
