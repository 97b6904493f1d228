/*
 * Builds a print document through DocumentPortPrinter for a TCP target saved in preferences, then
 * sends it with PortDriver to a LanPrinter and checks that the send fails before any byte arrives.
 * Recorder and the raster helpers come from PrinterConnectionTest. The main looper is idled while
 * waiting so that results posted to it reach the callback.
 */
package es.valrarex.printerplus.connection;

import static es.valrarex.printerplus.connection.PrinterConnectionTest.assertContains;
import static es.valrarex.printerplus.connection.PrinterConnectionTest.rasterRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import es.valrarex.printerplus.printcom.models.StructReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarPrinterTest {

    @Test
    public void documentForTheSavedTcpTargetHoldsTheImageAndCutAndTheBlankedHandshakeEndsInError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit().putInt("PRINTER_SIZE", 384)
                .putString("PRINTER_ADDRESS", "TCP:127.0.0.1").putString("STAR_EMULATION", "EscPos").commit();
        PrinterConnectionTest.Recorder handler = new PrinterConnectionTest.Recorder();
        DocumentPortPrinter printer = new DocumentPortPrinter(app, 0, 0, handler);
        // With an empty address, connect still posts 50001, the target being saved as
        // PRINTER_ADDRESS.
        printer.connect(0, "");
        assertTrue(handler.received().contains(50001));

        Bitmap image = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        StructReport report = new StructReport();
        report.addImageBitmap(image);
        report.addCut();
        printer.printReport(report);
        // The document keeps the bytes that would be printed, so they can be checked without any
        // socket.
        byte[] document = printer.document.getData();
        assertEquals(4, rasterRows(document));
        // In this document the cut is a line feed followed by GS V 66 with parameter 0.
        assertContains(document, 0x0a, 0x1d, 0x56, 66, 0);

        PrinterConnectionTest.LanPrinter stand = new PrinterConnectionTest.LanPrinter(9100);
        try {
            List<Object> results = new ArrayList<>();
            // The timeout is 1000, and the callback stores each result; the loop below polls for
            // up to five seconds.
            PortDriver.sendCommands(this, document, printer.portSettings.getPortName(), printer.portSettings.getPortSettings(), 1000, app,
                    (success, result) -> results.add(result));
            for (int i = 0; i < 100 && results.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The only result is ErrorBeginCheckedBlock, and the LanPrinter received zero bytes,
            // so the document was never written.
            assertEquals(List.of(PortDriver.PortResult.ErrorBeginCheckedBlock), results);
            assertEquals(0, stand.bytes().length);
        } finally {
            stand.server.close();
        }
    }
}
