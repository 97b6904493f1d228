package es.valrarex.printerplus.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;

import es.valrarex.printerplus.other.BitmapAlignHelper;
import es.valrarex.printerplus.other.PrintHelper;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.printerplus.printcom.models.util.ImgTools;
import es.valrarex.printerplus.printcom.models.util.SReportItem;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Base of the printers. It walks a report's commands and prints them as ESC/POS through
 * writeBytes, either as text with format commands (printReportAsText) or rendered to raster images
 * at the paper width (printReportAsImage). A subclass replaces the transport and any step its
 * printer does its own way. A failure while printing posts 50008 and then 50009 to the handler.
 */
public abstract class BasePrinter2 {

    /** Told about the end of a print; no printer reports through it yet. */
    public interface PrintCallback {
    }

    /** Rows of raster image sent in one command. */
    static final int RASTER_BAND = 128;

    protected Context appContext;
    Handler messageHandler;
    /** Paper width in dots, read from the settings when a report starts. */
    protected int paperWidth;

    /**
     * The format fields subclasses use; applyDefaults here resets only boldMode, alignment and
     * stringLength.
     */
    protected int extraMargin;
    protected int indent;
    protected int boldMode;
    protected int boldWeight;
    protected int alignment;
    protected int fontWidth;
    protected int fontHeight;
    protected int printerProfile;
    protected int imageScale;
    protected int widthMultiplier;
    protected int heightMultiplier;
    protected int stringLength;

    /**
     * port, portType and textEncoding are not kept here; a subclass that needs them stores its
     * own.
     */
    public BasePrinter2(Context context, String port, int portType, int textEncoding, Handler handler) {
        appContext = context;
        messageHandler = handler;
    }

    /**
     * Always takes the image path; a printer that wants text mode overrides this or calls
     * printReportAsText.
     */
    public void printReport(StructReport report) {
        printReportAsImage(report);
    }

    /**
     * Every command of this class goes out through this, so it is the whole transport.
     */
    public abstract void writeBytes(byte[] data);

    /**
     * The format values every report starts from: those this class reads. A printer that keeps
     * more of them sets them all in its own override.
     */
    protected void applyDefaults() {
        boldMode = 0;
        alignment = 0;
        // Sent as the line spacing in dots (ESC 3 24) when text printing starts.
        stringLength = 24;
    }

    /** Sets the raw connection code a transport reported; printers that track none ignore it. */
    public void setStatus(int status) {
    }

    public void setPrintCallback(PrintCallback callback) {
    }

    /** Sends what the printer still holds of the job; a printer that prints as it goes has nothing to do. */
    public void finishDocument() {
    }

    private SharedPreferences settings() {
        return appContext.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * Both messages are sent once per failed report, always in this order.
     */
    private void postError() {
        messageHandler.sendEmptyMessage(50008);
        messageHandler.sendEmptyMessage(50009);
    }

    /**
     * 90002 gives centre (1) and 90003 right (2); any other number gives left (0). A non-number
     * throws, which ends the report with an error.
     */
    private static int alignmentOf(String code) {
        int value = Integer.parseInt(code);
        return value == 90002 ? 1 : value == 90003 ? 2 : 0;
    }

    /** The image of an image command, no wider than the paper, or null when it can't be read. */
    private Bitmap loadImage(SReportItem item) {
        String data = item.getParams()[0];
        // An IMAGE_BITMAP command holds data for StructReport.decodeImage; the other image command
        // holds a file path.
        Bitmap image = item.getIdKey() == StructReport.IMAGE_BITMAP ? StructReport.decodeImage(data) : BitmapFactory.decodeFile(data);
        if (image == null) return null;
        // Images are only shrunk: a narrower one, such as 300 dots on 384-dot paper, keeps its
        // size.
        if (image.getWidth() > paperWidth) image = ImgTools.getResizedBitmap(image, paperWidth);
        return BitmapAlignHelper.processBitmap(BitmapAlignHelper.alignBitmap(paperWidth, image.getHeight(), image, alignment), false);
    }

    /** A cut command: feed and cut with a cutter, otherwise feed the paper out to tear it. */
    private void cut() {
        // A cutter is assumed when the setting is missing.
        if (settings().getBoolean("PRINTER_HAVE_CUTTER", true)) {
            feedAndCut();
        } else {
            // ESC d 4: feeds four lines, so the paper can be torn.
            writeBytes(new byte[]{0x1B, 0x64, 4});
        }
    }

    /**
     * Renders the report as DialogEditReport's preview does, one bitmap per content command at the
     * paper width, and prints them through printBitmaps.
     */
    public void printReportAsImage(StructReport report) {
        SharedPreferences prefs = settings();
        // Paper width and text multiplier are read again for each report, so a settings change
        // applies to the next print.
        paperWidth = PrintHelper.getPaperWidth(prefs);
        float multiplier = prefs.getFloat("TEXT_SIZE_MULTIPLIER", 1f);
        Typeface font = Typeface.createFromAsset(appContext.getAssets(), "fonts/NotoMono-Regular.ttf");
        applyDefaults();
        // Format starts over with each report: size 1, no underline, reverse or HRI, and a bar
        // height of 60 dots.
        int size = 1, underline = 0, reverse = 0, hri = 0, barHeight = 60;
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {
            for (SReportItem item : report.getItems()) {
                // A command without params gets null. Numeric commands then throw and end the
                // report; boolean ones read null as off.
                String param = item.getParams().length > 0 ? item.getParams()[0] : null;
                switch (item.getIdKey()) {
                    case StructReport.ALIGNMENT: alignment = alignmentOf(param); break;
                    case StructReport.SIZE_FONT: size = Integer.parseInt(param); break;
                    case StructReport.BOLD: boldMode = Boolean.parseBoolean(param) ? 1 : 0; break;
                    case StructReport.UNDERLINED: underline = Boolean.parseBoolean(param) ? 1 : 0; break;
                    case StructReport.REVERSE: reverse = Boolean.parseBoolean(param) ? 1 : 0; break;
                    case StructReport.BARCODE_HRI: hri = Integer.parseInt(param); break;
                    case StructReport.BARCODE_HEIGHT: barHeight = Integer.parseInt(param); break;
                    case StructReport.TEXT:
                        bitmaps.add(PrintHelper.renderTextBitmap(appContext, font, font, param, paperWidth, multiplier,
                                PrintHelper.computeTextSize(multiplier, size), underline, boldMode, reverse, alignment));
                        break;
                    case StructReport.IMAGE_PATH:
                    case StructReport.IMAGE_BITMAP:
                        Bitmap image = loadImage(item);
                        // An unreadable image is skipped without an error.
                        if (image != null) bitmaps.add(image);
                        break;
                    case StructReport.BARCODE_DATA:
                        Bitmap barcode = PrintHelper.createBarcodeBitmap(param, barHeight, hri, font);
                        bitmaps.add(BitmapAlignHelper.alignBitmap(paperWidth, barcode.getHeight(), barcode, alignment));
                        break;
                    case StructReport.QR_DATA:
                        Bitmap qr = PrintHelper.createQrCodeBitmap(param);
                        bitmaps.add(BitmapAlignHelper.alignBitmap(paperWidth, qr.getHeight(), qr, alignment));
                        break;
                    case StructReport.CUT:
                        // What came before the cut is printed first so that the cut falls after
                        // it; the list then starts over empty.
                        printBitmaps(bitmaps);
                        bitmaps.clear();
                        cut();
                        break;
                }
            }
            // The bitmaps after the last cut, or all of them when the report has no cut.
            printBitmaps(bitmaps);
        } catch (Exception e) {
            e.printStackTrace();
            postError();
        }
    }

    /**
     * Prints the report as ESC/POS text in GBK with format commands; images as raster, barcodes
     * (CODE 128) and QR codes with the printer's own commands.
     */
    public void printReportAsText(StructReport report) {
        paperWidth = PrintHelper.getPaperWidth(settings());
        applyDefaults();
        int hri = 0, barHeight = 60;
        try {
            // ESC @ comes first, so nothing set by an earlier job carries over.
            reset();
            setLineSpacing(stringLength);
            for (SReportItem item : report.getItems()) {
                String param = item.getParams().length > 0 ? item.getParams()[0] : null;
                // Worked out for every command, but only BOLD, UNDERLINED and REVERSE use it.
                boolean on = Boolean.parseBoolean(param);
                switch (item.getIdKey()) {
                    case StructReport.ALIGNMENT:
                        alignment = alignmentOf(param);
                        setJustification(alignment);
                        break;
                    case StructReport.SIZE_FONT:
                        // The size as a whole multiple of size 1, kept to 1..8; a text size 2.4
                        // times that of size 1 gives 2.
                        int times = Math.min(8, Math.max(1, Math.round(PrintHelper.computeTextSize(1f, Integer.parseInt(param)) / PrintHelper.computeTextSize(1f, 1))));
                        // GS ! takes the width factor minus one in the high nibble and the height
                        // factor minus one in the low nibble; a factor of 3 sends 0x22.
                        writeBytes(new byte[]{0x1D, 0x21, (byte) ((times - 1) << 4 | (times - 1))});
                        break;
                    case StructReport.BOLD:
                        boldMode = on ? 1 : 0;
                        // ESC E: 1 turns emphasis on, 0 turns it off.
                        writeBytes(new byte[]{0x1B, 0x45, (byte) boldMode});
                        break;
                    case StructReport.UNDERLINED: setUnderline(on ? 1 : 0); break;
                    // GS B: 1 prints white on black.
                    case StructReport.REVERSE: writeBytes(new byte[]{0x1D, 0x42, (byte) (on ? 1 : 0)}); break;
                    case StructReport.BARCODE_HRI: hri = Integer.parseInt(param); break;
                    case StructReport.BARCODE_HEIGHT: barHeight = Integer.parseInt(param); break;
                    case StructReport.TEXT: printText(param); break;
                    case StructReport.IMAGE_PATH:
                    case StructReport.IMAGE_BITMAP:
                        Bitmap image = loadImage(item);
                        if (image != null) printBitmap(image, image.getWidth(), image.getHeight());
                        break;
                    case StructReport.BARCODE_DATA:
                        // "{B" selects CODE 128 set B and counts in the length byte, so "ABC" goes
                        // out as 5 bytes; the total must stay under 256.
                        byte[] code = ("{B" + param).getBytes("US-ASCII");
                        // GS H sets the HRI position, GS h the bar height in dots (1..255), GS w a
                        // module width of 2, and GS k 73 is CODE 128 with a length byte.
                        writeBytes(new byte[]{0x1D, 0x48, (byte) hri, 0x1D, 0x68, (byte) barHeight, 0x1D, 0x77, 2, 0x1D, 0x6B, 73, (byte) code.length});
                        writeBytes(code);
                        writeBytes(new byte[]{0x0A});
                        break;
                    case StructReport.QR_DATA:
                        byte[] data = param.getBytes("UTF-8");
                        // The store length counts its 3 header bytes (49, 80, 48) plus the data,
                        // low byte first; "HELLO" gives 8, 0.
                        int stored = data.length + 3;
                        // Selects model 2, module size 6 and error correction level L (48), then
                        // stores the data.
                        writeBytes(new byte[]{0x1D, 0x28, 0x6B, 4, 0, 49, 65, 50, 0, 0x1D, 0x28, 0x6B, 3, 0, 49, 67, 6,
                                0x1D, 0x28, 0x6B, 3, 0, 49, 69, 48, 0x1D, 0x28, 0x6B, (byte) stored, (byte) (stored >> 8), 49, 80, 48});
                        writeBytes(data);
                        // fn 81 prints the stored symbol, and the line feed moves past it.
                        writeBytes(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 49, 81, 48, 0x0A});
                        break;
                    case StructReport.CUT: cut(); break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            postError();
        }
    }

    /** One line of text in GBK, ended by a line feed. */
    public void printText(String text) {
        try {
            writeBytes(text.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset if GBK is not available.
            writeBytes(text.getBytes());
        }
        writeBytes(new byte[]{0x0A});
    }

    /** Prints the bitmaps of a report top to bottom. */
    public void printBitmaps(ArrayList<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            printBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Sends a bitmap as ESC/POS raster (GS v 0), RASTER_BAND rows a command. With a print speed
     * (PSPEED, in mm a second at 8 dots a mm) it waits after each band for the printer to print it.
     */
    void printBitmap(Bitmap bitmap, int width, int height) {
        // Zero or less sends the bands back to back with no wait.
        int speed = settings().getInt("PSPEED", 0);
        // One bit a dot, with each row padded to whole bytes: 385 dots take 49 bytes.
        int bytesPerRow = (width + 7) / 8;
        int[] row = new int[width];
        for (int top = 0; top < height; top += RASTER_BAND) {
            // The last band takes what is left: 300 rows go out as 128, 128 and 44.
            int rows = Math.min(RASTER_BAND, height - top);
            ByteArrayOutputStream command = new ByteArrayOutputStream();
            // GS v 0 in normal mode, then width in bytes and height in rows, each low byte first.
            command.write(new byte[]{0x1D, 0x76, 0x30, 0, (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) rows, (byte) (rows >> 8)}, 0, 8);
            for (int y = top; y < top + rows; y++) {
                bitmap.getPixels(row, 0, width, 0, y, width, 1);
                byte[] bits = new byte[bytesPerRow];
                for (int x = 0; x < width; x++) {
                    int p = row[x];
                    // A dot is black when it is at least half opaque and its luma
                    // (0.299R+0.587G+0.114B, scaled by 1000) is under 128; transparent pixels stay
                    // white.
                    if (Color.alpha(p) >= 128 && Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114 < 128000) {
                        // The high bit of each byte is its leftmost dot.
                        bits[x / 8] |= (byte) (0x80 >> (x % 8));
                    }
                }
                command.write(bits, 0, bits.length);
            }
            writeBytes(command.toByteArray());
            if (speed > 0) {
                try {
                    // Time to print the band is rows / (speed × 8) seconds; 128 rows at 50 mm a
                    // second wait 320 ms.
                    Thread.sleep(rows * 1000L / (speed * 8L));
                } catch (InterruptedException e) {
                    // An interrupt leaves the rest of the bands unsent and posts no error.
                    return;
                }
            }
        }
    }

    /** Feeds the paper past the cutter and cuts it partly (GS V 66). */
    public void feedAndCut() {
        // GS V 66 3: feeds to the cutter plus 3 units, then cuts partly.
        writeBytes(new byte[]{0x1D, 0x56, 66, 3});
    }

    /** Pulses both cash drawer connector pins (ESC p). */
    public void kickDrawers(PrintCallback callback) {
        // ESC p m t1 t2 for pin 0 and then pin 1: on for 25 × 2 ms = 50 ms, off for 250 × 2 ms =
        // 500 ms.
        writeBytes(new byte[]{0x1B, 0x70, 0, 25, (byte) 250, 0x1B, 0x70, 1, 25, (byte) 250});
    }

    /** ESC a: 0 left, 1 centre, 2 right. */
    public void setJustification(int mode) {
        writeBytes(new byte[]{0x1B, 0x61, (byte) mode});
    }

    /** ESC SP: right-side character spacing in dots. */
    public void setCharSpacing(int dots) {
        writeBytes(new byte[]{0x1B, 0x20, (byte) dots});
    }

    /** ESC !: font, emphasis, double height and width, underline bits. */
    public void setPrintMode(int mode) {
        writeBytes(new byte[]{0x1B, 0x21, (byte) mode});
    }

    /** ESC @: back to the printer's power-on settings. */
    public void reset() {
        writeBytes(new byte[]{0x1B, 0x40});
    }

    /** ESC 3: line spacing in dots. */
    public void setLineSpacing(int dots) {
        writeBytes(new byte[]{0x1B, 0x33, (byte) dots});
    }

    /** ESC -: 0 off, 1 one dot, 2 two dots. */
    public void setUnderline(int mode) {
        writeBytes(new byte[]{0x1B, 0x2D, (byte) mode});
    }
}
