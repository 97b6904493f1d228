/*
 * Checks that a StructReport built like the app's test report survives three round trips: a
 * Parcel, Java object streams, and Gson inside a list of PrintObj. Each copy is compared item by
 * item with assertSameReport, which also decodes the image item back into a bitmap. A second test
 * checks the printer width kept by PrinterSettingsStore in CUSTOM_PREFS.
 */
package es.valrarex.printerplus.printcom.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.valrarex.printerplus.d.PrinterSettingsStore;
import es.valrarex.printerplus.printcom.models.util.SReportItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StructReportTest {

    /** A report built the way MainActivity builds its test report. */
    static StructReport testReport() {
        // A single black pixel at (3, 2) on white lets assertSameReport check the decoded image
        // pixel by pixel.
        Bitmap logo = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.WHITE);
        logo.setPixel(3, 2, Color.BLACK);
        StructReport report = new StructReport();
        report.addItemAlignment(90002);
        // The image must be the second item, index 1, because assertSameReport decodes it from
        // there.
        report.addImageBitmap(logo);
        report.addItemSizeFont(7);
        report.addTextBold(true);
        report.addText("Printer+");
        report.addTextBold(false);
        report.addItemAlignment(90001);
        report.addTextUnderlined(true);
        report.addTextReverseMode(true);
        report.addText("a line\nand another");
        report.addBarcodeHRI(2);
        report.addBarcodeHeight(60);
        report.addBarcodeData("1234 ABC+");
        report.addQRData("https://printer.example/");
        report.addCut();
        return report;
    }

    /**
     * Compares the item count, then each item's id and parameters in order, and finally decodes
     * the image item so that its pixels are checked and not just its parameters.
     */
    static void assertSameReport(StructReport expected, StructReport actual) {
        assertEquals(expected.getItems().size(), actual.getItems().size());
        for (int i = 0; i < expected.getItems().size(); i++) {
            SReportItem e = expected.getItems().get(i);
            SReportItem a = actual.getItems().get(i);
            assertEquals(e.getIdKey(), a.getIdKey());
            assertArrayEquals(e.getParams(), a.getParams());
        }
        Bitmap image = StructReport.decodeImage(actual.getItems().get(1).getParams()[0]);
        assertEquals(8, image.getWidth());
        assertEquals(Color.BLACK, image.getPixel(3, 2));
        assertEquals(Color.WHITE, image.getPixel(4, 2));
    }

    @Test
    public void survivesParcelObjectStreamAndGson() throws Exception {
        StructReport report = testReport();
        // addCut appends the CUT item last.
        assertEquals(StructReport.CUT, report.getItems().get(report.getItems().size() - 1).getIdKey());

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(report, 0);
        // Rewinds the parcel; reading from the write position would find no data.
        parcel.setDataPosition(0);
        assertSameReport(report, parcel.readParcelable(StructReport.class.getClassLoader(), StructReport.class));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(report);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertSameReport(report, (StructReport) in.readObject());
        }

        ArrayList<PrintObj> rows = new ArrayList<>();
        rows.add(new PrintObj(0, "Printer+", report));
        String json = new Gson().toJson(rows);
        // The TypeToken keeps the element type, which a plain ArrayList class would lose to
        // erasure, so Gson builds PrintObj objects rather than maps.
        ArrayList<PrintObj> back = new Gson().fromJson(json, new TypeToken<ArrayList<PrintObj>>() {}.getType());
        assertEquals("Printer+", back.get(0).getDesctext());
        assertSameReport(report, back.get(0).getMsr());
    }

    @Test
    public void printerSettingsStoreKeepsTheWidth() {
        Context context = RuntimeEnvironment.getApplication();
        // With PRINTER_RWIDTH preset to 4 in CUSTOM_PREFS, savePrinterWidth must return 1 and the
        // stored width must still read back as 4.
        context.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit().putInt("PRINTER_RWIDTH", 4).commit();
        assertEquals(1, PrinterSettingsStore.savePrinterWidth(context));
        assertEquals(4, PrinterSettingsStore.readPrinterWidth(context));
    }
}
