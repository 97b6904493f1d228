/*
 * Runs the vendor printer classes against local TCP sockets and checks the bytes they send. Most
 * tests connect to a listener on port 9100 from PrinterConnectionTest, print its sample report and
 * search the stream for ESC/POS or ZPL commands. setUp stores a 384-dot paper width in
 * CUSTOM_PREFS and opens that listener before every test, tearDown closes it, and received waits
 * until the listener has collected enough bytes. The failed Epson connection test drives the
 * discovery activity that the printer starts. The LAN-share test plays the server side itself with
 * object streams on a port of its own.
 */
package es.valrarex.printerplus.connection;

import static es.valrarex.printerplus.connection.PrinterConnectionTest.assertContains;
import static es.valrarex.printerplus.connection.PrinterConnectionTest.rasterRows;
import static es.valrarex.printerplus.connection.PrinterConnectionTest.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.bixolon.printer.BixolonPrinter;

import es.valrarex.printerplus.fragments.DiscoveryActivity_EPSON_invi;
import es.valrarex.printerplus.printcom.models.StructReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VendorPrinterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared recorder whose received() list the tests search for the codes a printer reports.
     */
    private final PrinterConnectionTest.Recorder handler = new PrinterConnectionTest.Recorder();
    /**
     * The failed-connection test replaces this listener partway through, so tearDown closes
     * whichever one is current.
     */
    private PrinterConnectionTest.LanPrinter stand;

    @Before
    public void setUp() throws Exception {
        // 384 dots is the paper width the assertions expect: 48 bytes for each raster row, and
        // ^PW384 in the ZPL.
        app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit().putInt("PRINTER_SIZE", 384).commit();
        stand = new PrinterConnectionTest.LanPrinter(9100);
    }

    @After
    public void tearDown() throws Exception {
        stand.server.close();
    }

    /**
     * Polls every 50 ms, for at most 100 rounds (5 seconds), until the listener holds atLeast
     * bytes, then waits 100 ms more so bytes still in flight arrive. It never fails by itself, so
     * too few bytes show up only in the caller's assertions.
     */
    static byte[] received(PrinterConnectionTest.LanPrinter stand, int atLeast) throws Exception {
        for (int i = 0; i < 100 && stand.bytes().length < atLeast; i++) Thread.sleep(50);
        Thread.sleep(100);
        return stand.bytes();
    }

    @Test
    public void epsonPrinterSendsTheReportAsEscPos() throws Exception {
        NetworkPrinter printer = new NetworkPrinter(app, 6, 0, handler);
        // The TCP: prefix with the loopback address points the Epson printer at the local
        // listener.
        printer.connect(6, "TCP:127.0.0.1");
        assertTrue(handler.received().contains(50001));
        assertEquals(0, printer.getStatus());
        printer.printReport(report());
        printer.finishDocument();
        // 48 × 300 = 14,400 bytes is 300 rows of a 384-dot raster; it is a floor to wait for, not
        // an exact size.
        byte[] data = received(stand, 48 * 300);
        assertTrue(rasterRows(data) > 4 + 60 + 240);
        // GS V 66 3 is the ESC/POS feed-and-cut command, so the stream must contain a cut.
        assertContains(data, 0x1D, 0x56, 66, 3);
        printer.disconnect();
    }

    @Test
    public void failedEpsonConnectionSearchesAgainAndStoresTheFirstPrinterFound() throws Exception {
        stand.server.close();
        // The socket is released only once the thread blocked in accept has returned.
        stand.join(1000);
        NetworkPrinter printer = new NetworkPrinter(app, 6, 0, handler);
        printer.connect(6, "TCP:127.0.0.1");
        // With nothing listening, connect fails, leaves the status at -1 and starts the Epson
        // discovery activity, whose intent Robolectric has recorded.
        assertEquals(-1, printer.getStatus());
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoveryActivity_EPSON_invi.class.getName(), search.getComponent().getClassName());

        // A fresh listener for the discovery to find; tearDown closes it.
        stand = new PrinterConnectionTest.LanPrinter(9100);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 5 << 24 | 127;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // setup() takes the activity through create, start and resume with the intent that connect
        // started.
        ActivityController<DiscoveryActivity_EPSON_invi> controller = Robolectric.buildActivity(DiscoveryActivity_EPSON_invi.class, search).setup();
        // Real sleeps give background threads time to work, and idleFor advances the main looper,
        // which Robolectric does not run on its own; there are at most 100 rounds, about 10
        // seconds.
        for (int i = 0; i < 100 && !controller.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(controller.get().isFinishing());
        // The found printer must be stored in the same TCP:address form that connect takes.
        assertEquals("TCP:127.0.0.1", app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).getString("PRINTER_ADDRESS", ""));
    }

    @Test
    public void bixolonPrinterSendsRasterAndCut() throws Exception {
        BixolonSdkPrinter printer = new BixolonSdkPrinter(app, handler, new BixolonPrinter(app, handler, null));
        printer.connect(0, "127.0.0.1");
        assertTrue(handler.received().contains(16777220));
        // The test feeds the recorded code back as the status itself, after which isConnected must
        // be true.
        printer.setStatus(16777220);
        assertTrue(printer.isConnected());
        printer.printReport(report());
        byte[] data = received(stand, 48 * 300);
        // ESC a 1 centres the output, then GS v 0 with mode 0 and a width of 48 bytes low, 0 high:
        // a normal-density raster 384 dots wide.
        assertContains(data, 0x1B, 0x61, 1, 0x1D, 0x76, 0x30, 0, 48, 0);
        // GS V 65 5 feeds 5 and cuts.
        assertContains(data, 0x1D, 0x56, 0x41, 5);
        printer.disconnect();
    }

    @Test
    public void zebraPrinterSendsOneZplLabel() throws Exception {
        ZebraPrinter printer = new ZebraPrinter(app, "127.0.0.1", handler);
        printer.connect(1, "127.0.0.1");
        assertEquals(0, printer.getStatus());
        printer.printReport(report());
        String zpl = new String(received(stand, 48 * 300), StandardCharsets.US_ASCII);
        // ^XA opens the label, ^PW384 sets the width and ^LL the length, so the height starts at
        // index 12, the length of this prefix.
        assertTrue(zpl, zpl.startsWith("^XA^PW384^LL"));
        assertTrue(zpl.endsWith("^FS^XZ"));
        int height = Integer.parseInt(zpl.substring(12, zpl.indexOf('^', 12)));
        // ^GFA carries the image as ASCII hex: the total byte count and the field byte count are
        // both 48 × height, followed by 48 bytes a row.
        assertTrue(zpl.contains("^GFA," + 48 * height + "," + 48 * height + ",48,"));
        // Hex takes two characters a byte; the 4 skips ",48," and the 6 skips the closing
        // "^FS^XZ". For a height of 300 that is 28,800 characters.
        assertEquals(48 * height * 2, zpl.length() - zpl.indexOf(",48,") - 4 - 6);
        printer.disconnect();
        assertFalse(printer.isConnected());
    }

    @Test
    public void lanShareClientSendsItsNameThenTheReports() throws Exception {
        // Port 0 takes any free port on loopback, and the test acts as the LAN-share server
        // itself.
        try (ServerSocket server = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
            NamedDevicePrinter printer = new NamedDevicePrinter(app, handler, "Counter 2");
            printer.connect(server.getLocalPort(), "127.0.0.1");
            try (Socket client = server.accept()) {
                // Our stream header is written and flushed before the ObjectInputStream is built,
                // because that constructor blocks until it has read the peer's header; building
                // the input stream first could hang both sides.
                ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
                out.flush();
                ObjectInputStream in = new ObjectInputStream(client.getInputStream());
                // The name comes first, as an int byte count followed by the UTF-8 bytes.
                byte[] name = new byte[in.readInt()];
                in.readFully(name);
                assertEquals("Counter 2", new String(name, StandardCharsets.UTF_8));
                // Waits up to 50 × 20 ms = 1 second for the printer side to count as connected
                // before printing.
                for (int i = 0; i < 50 && !printer.isConnected(); i++) Thread.sleep(20);
                printer.printReport(report());
                StructReport second = new StructReport();
                second.addText("second");
                printer.printReport(second);
                // The reports arrive as serialized StructReport objects, in the order they were
                // printed.
                assertEquals(report().getItems().size(), ((StructReport) in.readObject()).getItems().size());
                assertEquals("second", ((StructReport) in.readObject()).getItems().get(0).getParams()[0]);
                assertTrue(handler.received().contains(50000));
                printer.disconnect();
            }
        }
    }
}
