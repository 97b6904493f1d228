package es.valrarex.printerplus;

import static es.valrarex.printerplus.PrintServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import es.valrarex.printerplus.connection.NamedDevicePrinter;
import es.valrarex.printerplus.connection.PrinterConnectionTest;
import es.valrarex.printerplus.connection.PrinterConnectionTest.LanPrinter;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.printerplus.printcom.models.util.SReportItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anotherDeviceFindsTheServiceAndPrintsOnItsPrinter() throws Exception {
        // Sets the service's printer to the LAN stand on page 2 with sounds and keep-alive off,
        // and turns LAN sharing on under "Front desk". The share port is stored as a string,
        // "4555".
        app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit().putInt("MARK_POSITION", 2).putString("PRINTER_ADDRESS", "LAN127.0.0.1")
                .putInt("PRINTER_ENCODING", 1).putBoolean("SETTINGS_SOUNDS_E", false).putBoolean("KEEPCONALIVE", false)
                .putBoolean("SETTINGS_LANSHARE_E", true).putString("SETTINGS_DEVNAME", "Front desk").putString("SETTINGS_DEVPORT", "4555").commit();
        LanPrinter stand = new LanPrinter(9100);
        // Creates the service and delivers one start command with flags 0 and start id 1, which
        // starts sharing from the stored settings.
        ServiceController<PrintService> controller = Robolectric.buildService(PrintService.class, new Intent()).create().startCommand(0, 1);
        PrintService service = controller.get();
        NamedDevicePrinter client = new NamedDevicePrinter(app, new PrinterConnectionTest.Recorder(), "Counter 2");
        try (DatagramSocket probe = new DatagramSocket()) {
            // Gives the service time to open its UDP listener before the probe is sent.
            Thread.sleep(300);
            // 13 is the byte length of "PRINT_SERVICE", the text the service answers to.
            probe.send(new DatagramPacket("PRINT_SERVICE".getBytes(), 13, InetAddress.getByName("127.0.0.1"), 8888));
            DatagramPacket reply = new DatagramPacket(new byte[64], 64);
            // The timeout makes a missing reply fail the test instead of blocking it.
            probe.setSoTimeout(5000);
            probe.receive(reply);
            assertEquals("Front desk;4555", new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8));

            client.connect(4555, "127.0.0.1");
            // Waits until the service counts the client and the client sees its own connection, so
            // printing does not start early.
            await(() -> service.getDeviceCount() == 1 && client.isConnected(), 5000);
            assertEquals(1, service.getDeviceCount());
            client.printReport(PrintServiceTest.job("From counter one"));
            client.printReport(PrintServiceTest.job("From counter two"));
            // Both jobs are queued back to back, so the test waits up to 20000 ms for the second
            // one's text to reach the printer.
            await(() -> new String(stand.bytes(), StandardCharsets.ISO_8859_1).contains("From counter two"), 20000);
            String printed = new String(stand.bytesWith(0x1D, 0x56, 66, 3), StandardCharsets.ISO_8859_1);
            assertTrue(printed.contains("From counter one"));
            // The jobs must reach the printer in the order they were sent.
            assertTrue(printed.indexOf("From counter one") < printed.indexOf("From counter two"));
            client.disconnect();
            // Disconnecting the client must drop the service's device count back to 0.
            await(() -> service.getDeviceCount() == 0, 5000);
            assertEquals(0, service.getDeviceCount());
        } finally {
            // Destroying the service in finally closes its sockets even when an assertion fails,
            // before the printer stand closes.
            controller.destroy();
            stand.server.close();
        }
    }

    @Test
    public void htmlSampleBecomesTheStyledItemsItDescribes() {
        // The image points to a file that does not exist, so the parser has to cope with an image
        // it cannot load.
        StructReport report = PrintService.parseHtml("<h1>Printer+ HTML interpreter</h1>\n"
                + "<text size=\"2\" align=\"2\" under=\"1\">Text can be enlarged</text>\n<br>\n"
                + "<img align=\"1\" src=\"file:///no/such/logo.png\" >\n"
                + "<qr align=\"1\" >https://www.sample-host.example/source/logo.png</qr>\n"
                + "<barcode align=\"1\" height=\"90\" hri=\"3\" >01234ABC</barcode>\n"
                + "<p reversed=\"1\">It's a tag p reversed</p>\n<b >It's a b</b>\n<h7 >It's a h7</h7>");
        List<String> items = new ArrayList<>();
        // Flattens each item to its key, "=", and its parameters joined by commas.
        for (SReportItem item : report.getItems()) items.add(item.getIdKey() + "=" + String.join(",", item.getParams()));
        // Each tag gives its own group in document order: six items for each text-like tag, two
        // for <br> with a single space as its text, one for the image whose file is missing, two
        // for the QR code and four for the barcode. The list ends with an item that has no
        // parameters, and the unknown h7 tag parses like b.
        assertEquals(List.of(
                "30301=90001", "30302=4", "30306=true", "30305=false", "30308=false", "30307=Printer+ HTML interpreter",
                "30301=90003", "30302=2", "30306=false", "30305=true", "30308=false", "30307=Text can be enlarged",
                "30301=90001", "30307= ",
                "30301=90002",
                "30301=90002", "30327=https://www.sample-host.example/source/logo.png",
                "30301=90002", "30319=3", "30321=90", "30317=01234ABC",
                "30301=90001", "30302=1", "30306=false", "30305=false", "30308=true", "30307=It's a tag p reversed",
                "30301=90001", "30302=1", "30306=true", "30305=false", "30308=false", "30307=It's a b",
                "30301=90001", "30302=1", "30306=true", "30305=false", "30308=false", "30307=It's a h7",
                "30330="), items);
    }
}
