package es.valrarex.printerplus;

import static es.valrarex.printerplus.connection.PrinterConnectionTest.indexOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import es.valrarex.printerplus.connection.PrinterConnectionTest.LanPrinter;
import es.valrarex.printerplus.printcom.models.StructReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PrintService> controller;
    private LanPrinter stand;

    static StructReport job(String text) {
        // The trailing cut lets tests count one cut sequence per printed copy.
        StructReport report = new StructReport();
        report.addText(text);
        report.addCut();
        return report;
    }

    static Intent print(StructReport report) {
        // The cast selects the Parcelable overload of putExtra, so the report is put in as a
        // Parcelable.
        return new Intent(RuntimeEnvironment.getApplication(), PrintService.class).putExtra("S2PRINT", true).putExtra("STRUCTREPORT", (android.os.Parcelable) report);
    }

    /** Runs the main looper until the condition holds or the time is up. */
    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked before each 50 ms sleep, so a condition that already holds
        // returns at once. A timeout returns without failing, so callers assert afterwards.
        // await(() -> false, t) serves as a plain wait of t ms that keeps the main looper running.
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int count(byte[] data, int... pattern) {
        int n = 0;
        // The search resumes one byte past each match, so overlapping matches count. For example,
        // ' ',0x0A in " \n \n" gives 2. The loop ends when indexOf returns a negative index.
        for (int i = indexOf(data, 0, pattern); i >= 0; i = indexOf(data, i + 1, pattern)) n++;
        return n;
    }

    @Before
    public void setUp() {
        // commit() writes synchronously, so the service sees these values when it is created.
        app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit().putInt("MARK_POSITION", 2).putString("PRINTER_ADDRESS", "LAN127.0.0.1")
                .putInt("PRINTER_ENCODING", 1).putInt("PRINTER_SIZE", 384).putBoolean("SETTINGS_SOUNDS_E", false).commit();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.destroy();
        if (stand != null) stand.server.close();
    }

    @Test
    public void printsTheCopiesWithFeedAndDrawerThenDisconnects() throws Exception {
        // Two copies with three feed lines each. KEEPCONALIVE false lets the service drop its
        // connection once the queue is empty.
        app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit().putInt("NUMCOPIES", 2).putInt("TEXT_LINES_TO_FEED", 3)
                .putBoolean("OCDAP", true).putBoolean("KEEPCONALIVE", false).commit();
        stand = new LanPrinter(9100);
        // The intent is delivered with startId 1, so printing begins right away.
        controller = Robolectric.buildService(PrintService.class, print(job("Hello receipt"))).create().startCommand(0, 1);
        PrintService service = controller.get();
        assertTrue(service.isReady());
        await(() -> service.getJobCount() == 0, 20000);
        assertEquals(0, service.getJobCount());
        // printer returning to null shows that the connection was closed after the job.
        await(() -> service.printer == null, 5000);
        assertNull(service.printer);

        // bytesWith is given the sequence that is asserted below to appear exactly once.
        byte[] data = stand.bytesWith(0x1B, 0x70, 0, 25, 250);
        String text = new String(data, StandardCharsets.ISO_8859_1);
        // split with limit -1 keeps trailing empty pieces, so the piece count minus 1 is the
        // number of matches: one per copy.
        assertEquals(2, text.split("Hello receipt", -1).length - 1);
        // The demo string is quoted so that regex characters in it match literally.
        assertEquals(2, text.split(java.util.regex.Pattern.quote(app.getString(R.string.demo_str)), -1).length - 1);
        // Six space-newline pairs: 3 feed lines times 2 copies.
        assertEquals(6, count(data, ' ', 0x0A));
        assertEquals(2, count(data, 0x1D, 0x56, 66, 3));
        assertEquals(1, count(data, 0x1B, 0x70, 0, 25, 250));
        // The feed lines followed by the cut must come after the first demo string, not before the
        // text.
        assertTrue(indexOf(data, 0, ' ', 0x0A, ' ', 0x0A, ' ', 0x0A, 0x1D, 0x56) > text.indexOf(app.getString(R.string.demo_str)));
    }

    @Test
    public void keepsRefusedJobsQueuedAndPrintsThemWhenTouched() throws Exception {
        // No listener exists yet, so connecting to the printer fails and the job stays queued.
        controller = Robolectric.buildService(PrintService.class, print(job("First"))).create().startCommand(0, 1);
        PrintService service = controller.get();
        service.onStartCommand(print(job("Second")), 0, 2);
        assertEquals(2, service.getJobCount());
        // clearReports drops both queued jobs, so neither one is printed later.
        service.clearReports();
        assertEquals(0, service.getJobCount());

        service.onStartCommand(print(job("Third")), 0, 3);
        // Waits one second past CONNECT_TIME, so the connect attempt for Third has given up and
        // the job is still counted.
        await(() -> false, PrintService.CONNECT_TIME + 1000);
        assertEquals(1, service.getJobCount());

        stand = new LanPrinter(9100);
        // touch() makes the server thread try again now that a listener is up.
        service.serverThread.touch();
        await(() -> service.getJobCount() == 0, 15000);
        assertEquals(0, service.getJobCount());
        String text = new String(stand.bytesWith(0x1D, 0x56, 66, 3), StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("Third"));
        // Only the job queued after the clear reaches the printer.
        assertTrue(!text.contains("First") && !text.contains("Second"));
    }

    @Test
    public void keepsAZebraJobQueuedWhenNothingAnswers() throws Exception {
        // A different MARK_POSITION with a plain address and PRINTER_TYPE 1. Nothing answers at
        // that address, so after 4 s the job is still queued.
        app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit().putInt("MARK_POSITION", 4).putString("PRINTER_ADDRESS", "127.0.0.1").putInt("PRINTER_TYPE", 1).commit();
        controller = Robolectric.buildService(PrintService.class, print(job("Label"))).create().startCommand(0, 1);
        PrintService service = controller.get();
        await(() -> service.getJobCount() == 0, 4000);
        assertEquals(1, service.getJobCount());
    }
}
