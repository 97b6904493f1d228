/*
 * The add methods each append one SReportItem, made of a command id and string parameters. Numbers
 * and booleans are stored as their decimal or "true"/"false" text. Readers walk getItems in order.
 * A Parcel holds the item count, then each item's id and its parameter array, and CREATOR reads
 * them back in that order. Java serialization covers the ArrayList of Serializable items.
 */
package es.valrarex.printerplus.printcom.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import es.valrarex.printerplus.printcom.models.util.SReportItem;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A print job: an ordered list of commands. Style commands (alignment, font size, bold, underline,
 * reverse, barcode HRI and height) stay in force for the content commands that follow them. An
 * in-memory image is kept as PNG data in Base64, so the report travels as plain strings in a
 * Parcel, an object stream and Gson alike.
 */
public class StructReport implements Parcelable, Serializable {
    /**
     * A fixed id keeps earlier serialized reports readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These ids are written into parcels and serialized reports, so changing one makes earlier
     * data read as a different command.
     */
    public static final int ALIGNMENT = 30301;
    public static final int SIZE_FONT = 30302;
    public static final int UNDERLINED = 30305;
    public static final int BOLD = 30306;
    public static final int TEXT = 30307;
    public static final int REVERSE = 30308;
    public static final int IMAGE_PATH = 30311;
    public static final int IMAGE_BITMAP = 30312;
    public static final int BARCODE_DATA = 30317;
    public static final int BARCODE_HRI = 30319;
    public static final int BARCODE_HEIGHT = 30321;
    public static final int QR_DATA = 30327;
    public static final int CUT = 30330;
    public static final int PRINTER_NAME = 30331;

    /**
     * The live list in insertion order; getItems hands it out directly, so a caller's changes
     * alter this report.
     */
    private ArrayList<SReportItem> items = new ArrayList<>();

    public StructReport() {
    }

    public ArrayList<SReportItem> getItems() {
        return items;
    }

    public void addItem(SReportItem item) {
        items.add(item);
    }

    /**
     * 90001 left, 90002 centre, 90003 right.
     */
    public void addItemAlignment(int alignment) {
        // Stored as decimal text; for example, 90002 becomes the parameter "90002".
        items.add(new SReportItem(ALIGNMENT, String.valueOf(alignment)));
    }

    public void addItemSizeFont(int size) {
        items.add(new SReportItem(SIZE_FONT, String.valueOf(size)));
    }

    public void addTextBold(boolean bold) {
        // String.valueOf gives "true" or "false".
        items.add(new SReportItem(BOLD, String.valueOf(bold)));
    }

    public void addTextUnderlined(boolean underlined) {
        items.add(new SReportItem(UNDERLINED, String.valueOf(underlined)));
    }

    public void addTextReverseMode(boolean reverse) {
        items.add(new SReportItem(REVERSE, String.valueOf(reverse)));
    }

    public void addText(String text) {
        items.add(new SReportItem(TEXT, text));
    }

    public void addImagePath(String path) {
        items.add(new SReportItem(IMAGE_PATH, path));
    }

    public void addImageBitmap(Bitmap bitmap) {
        // PNG is lossless and ignores the quality value of 100, so the decoded image keeps every
        // pixel.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP gives one line with no line breaks; decodeImage must decode with the same flag.
        items.add(new SReportItem(IMAGE_BITMAP, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)));
    }

    /**
     * The image of an IMAGE_BITMAP command's parameter.
     */
    public static Bitmap decodeImage(String data) {
        byte[] png = Base64.decode(data, Base64.NO_WRAP);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /**
     * 0 none, 1 above, 2 below, 3 both; it applies to the barcode data that follows.
     */
    public void addBarcodeHRI(int position) {
        items.add(new SReportItem(BARCODE_HRI, String.valueOf(position)));
    }

    public void addBarcodeHeight(int height) {
        items.add(new SReportItem(BARCODE_HEIGHT, String.valueOf(height)));
    }

    public void addBarcodeData(String data) {
        items.add(new SReportItem(BARCODE_DATA, data));
    }

    public void addQRData(String data) {
        items.add(new SReportItem(QR_DATA, data));
    }

    public void addCut() {
        // With no parameters the varargs give a zero-length array, not null.
        items.add(new SReportItem(CUT));
    }

    public void addPrinterName(String name) {
        items.add(new SReportItem(PRINTER_NAME, name));
    }

    /**
     * Drops the commands once the report has been sent.
     */
    public void freeMem() {
        // Clears the list in place, so any caller still holding the list from getItems sees it
        // empty.
        items.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: the count, then each item's id and parameter array. createFromParcel must
        // read in exactly this order.
        dest.writeInt(items.size());
        for (SReportItem item : items) {
            dest.writeInt(item.getIdKey());
            dest.writeStringArray(item.getParams());
        }
    }

    public static final Creator<StructReport> CREATOR = new Creator<StructReport>() {
        @Override
        public StructReport createFromParcel(Parcel in) {
            StructReport report = new StructReport();
            // Counts down from the stored count; a count of 0 gives an empty report.
            for (int i = in.readInt(); i > 0; i--) {
                int idKey = in.readInt();
                report.items.add(new SReportItem(idKey, in.createStringArray()));
            }
            return report;
        }

        @Override
        public StructReport[] newArray(int size) {
            return new StructReport[size];
        }
    };
}
