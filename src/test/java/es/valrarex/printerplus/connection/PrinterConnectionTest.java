/*
 * Exercises the printer classes over LAN, Bluetooth and USB and checks the bytes each one sends
 * for one sample report. Bytes are captured by a LanPrinter socket server on port 9100, or by
 * draining the output stream that Robolectric's shadow socket or USB connection exposes while
 * printReport runs. indexOf and rasterRows then look for ESC/POS sequences in them. Status and
 * error codes come through Recorder, which sees posted messages only after received idles the main
 * looper. PRINTER_SIZE is set to 384 before each test, matching the 48-byte raster rows that
 * rasterRows demands.
 */
package es.valrarex.printerplus.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import es.valrarex.printerplus.printcom.models.StructReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterConnectionTest {

    /** Records the messages printers post. */
    public static class Recorder extends Handler {
        /**
         * Message codes in arrival order; tests read them through received, or clear them to
         * compare only later messages.
         */
        public final List<Integer> codes = new ArrayList<>();

        public Recorder() {
            // Bound to the main looper, so messages stay queued until that looper is idled.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            codes.add(msg.what);
        }

        public List<Integer> received() {
            // Delivers everything already posted before returning the list; reading codes directly
            // can miss messages still queued.
            shadowOf(Looper.getMainLooper()).idle();
            return codes;
        }
    }

    /** A printer on a LAN: a server socket on 127.0.0.1 that keeps every byte it receives. */
    public static class LanPrinter extends Thread {
        /**
         * Public so tests can close it, which makes accept throw and ends the loop in run.
         */
        public final ServerSocket server;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        public LanPrinter(int port) throws Exception {
            // Binds on the loopback address only, with a backlog of 50. Tests that use port 9100
            // close their server in finally or try-with-resources, because a socket still bound
            // there would make the next bind fail.
            server = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
            // Daemon, so a server left running does not hold the JVM open.
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try {
                // Connections are taken one at a time and all their bytes go into one buffer, so
                // several sends in one test add up.
                while (true) {
                    try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        // read returns -1 when the peer closes, which ends this connection and
                        // goes back to accept.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            // Locked because bytes reads the same buffer from the test thread.
                            synchronized (received) {
                                received.write(buffer, 0, n);
                            }
                        }
                    }
                }
            } catch (Exception closed) {
                // the server was closed
            }
        }

        public byte[] bytes() {
            synchronized (received) {
                return received.toByteArray();
            }
        }

        /** The bytes received once they hold the pattern, or after five seconds. */
        public byte[] bytesWith(int... pattern) throws InterruptedException {
            // Polls up to 100 times with 50 ms sleeps, about five seconds, and returns whatever
            // arrived even if the pattern never did, leaving the assertions to fail.
            for (int i = 0; i < 100 && indexOf(bytes(), 0, pattern) < 0; i++) Thread.sleep(50);
            return bytes();
        }
    }

    /** Reads a piped stand-in device stream on its own thread while the printer writes. */
    static byte[] drain(InputStream in, Runnable printing) throws Exception {
        // printing runs on the calling thread while this reader thread copies the stream, so the
        // printer's writes are consumed as they happen rather than after it returns.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    synchronized (out) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (Exception stopped) {
                // interrupted once everything was read
            }
        });
        reader.setDaemon(true);
        reader.start();
        printing.run();
        while (in.available() > 0) Thread.sleep(20);
        Thread.sleep(50);
        // Interrupting ends the reader; its exception is swallowed, and whatever it already copied
        // is returned.
        reader.interrupt();
        synchronized (out) {
            return out.toByteArray();
        }
    }

    /**
     * Compares each byte as 0 to 255 through & 0xFF, so patterns are written as unsigned values
     * such as 0x1D or 66. Returns the first match at or after from, or -1, including when the
     * pattern is longer than what remains.
     */
    public static int indexOf(byte[] data, int from, int... pattern) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if ((data[i + j] & 0xFF) != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void assertContains(byte[] data, int... pattern) {
        assertTrue("missing " + java.util.Arrays.toString(pattern), indexOf(data, 0, pattern) >= 0);
    }

    /** Sums the rows of every GS v 0 raster command, checking each is a full 384-dot row. */
    static int rasterRows(byte[] data) {
        int rows = 0;
        // GS v 0 is matched as 0x1D 0x76 0x30 with mode 0. The next two bytes give the row width
        // in bytes, low byte first, and the two after that give the row count.
        for (int i = indexOf(data, 0, 0x1D, 0x76, 0x30, 0); i >= 0; i = indexOf(data, i + 1, 0x1D, 0x76, 0x30, 0)) {
            // 48 bytes of 8 dots each make 384 dots, the width set in setUp.
            assertEquals(48, (data[i + 4] & 0xFF) + 256 * (data[i + 5] & 0xFF));
            int n = (data[i + 6] & 0xFF) + 256 * (data[i + 7] & 0xFF);
            rows += n;
            // Skips the 8-byte header and 48 * n data bytes, minus one because the next search
            // starts at i + 1. A 4-row image gives i + 199, so the next search starts right after
            // its 192 data bytes, and image bytes that happen to look like a header are never
            // counted.
            i += 8 + 48 * n - 1;
        }
        return rows;
    }

    static StructReport report() {
        // An 8 by 4 all-black image, which the LAN test expects to arrive as exactly four raster
        // rows.
        Bitmap image = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        StructReport report = new StructReport();
        // Each setting is a separate item, and the LAN test checks that each one arrives as its
        // own ESC/POS command.
        report.addItemAlignment(90002);
        report.addItemSizeFont(7);
        report.addTextBold(true);
        report.addTextUnderlined(true);
        report.addTextReverseMode(true);
        report.addText("Printer+");
        report.addImageBitmap(image);
        report.addBarcodeHRI(2);
        report.addBarcodeHeight(60);
        report.addBarcodeData("SAMPLE 1");
        report.addQRData("QR DATA");
        // The cut is the last item, so its bytes close the sent data; tests wait for them or check
        // that they end the stream.
        report.addCut();
        return report;
    }

    /** A USB printer with one bulk OUT endpoint, vendor 0x0416, product 0x5011. */
    public static UsbDevice usbPrinter() {
        // One printer-class interface with a single bulk endpoint at address 0x02, whose clear top
        // bit makes it OUT, with 64-byte packets.
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        usbInterface.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 0);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        // The USB test stores these same vendor and product ids as PRINTER_USB_VID and
        // PRINTER_USB_PID before connecting.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, "ZJ", "POS58", "1.0",
                new UsbConfiguration[]{configuration}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            // getSerial answers "1" for any package, the same serial given to the builder.
            @Override
            public String getSerial(String packageName) {
                return "1";
            }
        });
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder handler = new Recorder();

    @Before
    public void setUp() {
        // Bluetooth permissions are granted first so connecting does not stop at a permission
        // check.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // 384 dots is the width that rasterRows checks every row against.
        app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit().putInt("PRINTER_SIZE", 384).commit();
    }

    @Test
    public void lanPrinterGetsTheEscPosCommandsOfTheReport() throws Exception {
        app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit().putInt("PRINTER_ENCODING", 1).commit();
        LanPrinter stand = new LanPrinter(9100);
        // handler is passed twice, so both kinds of messages end up in one Recorder.
        MultiPortPrinter printer = new MultiPortPrinter(app, "printer", 2, 0, handler, handler);
        try {
            printer.connect(0, "LAN127.0.0.1");
            // Polls the status for up to five seconds until it reads 0, because connecting does
            // not complete inside connect.
            for (int i = 0; i < 100 && printer.getStatus() != 0; i++) Thread.sleep(50);
            assertEquals(0, printer.getStatus());
            printer.printReport(report());
            // Waits for GS V 66, the cut that ends the report, so every earlier command has
            // arrived before the checks run.
            byte[] data = stand.bytesWith(0x1D, 0x56, 66);
            assertContains(data, 0x1B, 0x40);
            assertContains(data, 0x1B, 0x61, 1);
            assertContains(data, 0x1D, 0x21, 0x22);
            assertContains(data, 0x1B, 0x45, 1);
            assertContains(data, 0x1B, 0x2D, 1);
            assertContains(data, 0x1D, 0x42, 1);
            assertContains(data, 'P', 'r', 'i', 'n', 't', 'e', 'r', '+', 0x0A);
            // Only the 8 by 4 image arrives as raster data, as four 384-dot rows; text, barcode
            // and QR arrive as commands.
            assertEquals(4, rasterRows(data));
            assertContains(data, 0x1D, 0x48, 2, 0x1D, 0x68, 60, 0x1D, 0x77, 2, 0x1D, 0x6B, 73, 10, '{', 'B', 'S', 'A', 'M', 'P', 'L', 'E', ' ', '1');
            assertContains(data, 0x1D, 0x28, 0x6B, 10, 0, 49, 80, 48, 'Q', 'R', ' ', 'D', 'A', 'T', 'A');
            assertContains(data, 0x1D, 0x28, 0x6B, 3, 0, 49, 81, 48);
            assertContains(data, 0x1D, 0x56, 66);
            assertTrue(handler.received().contains(50012));
        } finally {
            printer.disconnect();
            stand.server.close();
        }
    }

    @Test
    public void bluetoothPrinterGetsTheReportAsRasterImages() throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        AndroidBluetoothPrinter printer = new AndroidBluetoothPrinter(app, "printer", 2, 0, handler);
        printer.connect(0, "00:11:22:33:44:55");
        // CONNECTED reaches the handler once received idles the looper.
        assertTrue(handler.received().contains(BluetoothConnection.CONNECTED));
        printer.setStatus(BluetoothConnection.CONNECTED);
        assertTrue(printer.isConnected());
        // The bytes come from the output sink of the shadow Bluetooth socket held by the printer's
        // connection.
        byte[] data = drain(shadowOf(printer.connection.socket).getOutputStreamSink(), () -> printer.printReport(report()));
        // The whole report arrives as raster rows, so there are more than the 4 image rows, the
        // 60-dot barcode and 240 further rows together.
        assertTrue(rasterRows(data) > 4 + 60 + 240);
        // The first GS V 66 3 sits exactly four bytes before the end, so the cut appears only once
        // and nothing follows it.
        assertEquals(indexOf(data, 0, 0x1D, 0x56, 66, 3), data.length - 4);
    }

    @Test
    public void usbPrinterGetsTheReportOnItsBulkEndpoint() throws Exception {
        UsbDevice device = usbPrinter();
        // Adding the device with permission true lets the printer open it without a permission
        // request.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).edit().putInt("PRINTER_USB_VID", 0x0416).putInt("PRINTER_USB_PID", 0x5011).commit();

        MultiPortPrinter printer = new MultiPortPrinter(app, "printer", 2, 0, handler, handler);
        printer.connect(0, "USB: POS58");
        assertTrue(handler.received().contains(50001));
        assertEquals(0, printer.getStatus());
        // These two bytes go out before drain starts reading; the checks that follow look only at
        // raster rows and the final cut.
        printer.writeBytes(new byte[]{0x1B, 0x40});
        // Reads the shadow USB connection's outgoing stream while the same report prints as raster
        // images.
        byte[] data = drain(shadowOf(printer.usbHelper.connection).getOutgoingDataStream(), () -> printer.printReport(report()));
        assertTrue(rasterRows(data) > 4 + 60 + 240);
        assertEquals(indexOf(data, 0, 0x1D, 0x56, 66, 3), data.length - 4);
    }

    @Test
    public void lanPrinterThatDropsTheLinkDoesNotHoldTheSender() throws Exception {
        // This server closes each connection as soon as it accepts it, so the sender is left
        // writing to a peer that is gone.
        try (ServerSocket server = new ServerSocket(9100, 50, java.net.InetAddress.getByName("127.0.0.1"))) {
            Thread dropper = new Thread(() -> {
                try {
                    while (true) server.accept().close();
                } catch (Exception closed) {
                    // the server was closed
                }
            });
            dropper.setDaemon(true);
            dropper.start();
            LanConnection lan = new LanConnection(app, "127.0.0.1", 9100, handler);
            lan.start();
            // Waits up to five seconds for status 16777220, then sends two million bytes from a
            // daemon thread.
            for (int i = 0; i < 100 && lan.getStatus() != 16777220; i++) Thread.sleep(50);
            Thread sender = new Thread(() -> lan.send(new byte[2000000]));
            sender.setDaemon(true);
            sender.start();
            // The send has five seconds to return. The assert fails if it is still blocked, and
            // the daemon flag keeps such a thread from holding the JVM open.
            sender.join(5000);
            assertFalse(sender.isAlive());
            lan.stop();
        }
    }

    @Test
    public void aConnectionThatFailsPostsTheErrorCodes() {
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        EscPosPrinter printer = new EscPosPrinter(app, "printer", handler, handler);
        // An address that is neither a MAC nor a known prefix makes connect post 50008 then 50009
        // and leave the status at -1.
        printer.connect(0, "not a printer");
        assertEquals(List.of(50008, 50009), handler.received().subList(0, 2));
        assertEquals(-1, printer.getStatus());
        // The same printer then connects to a MAC-style address and posts CONNECTED.
        printer.connect(0, "00:11:22:33:44:55");
        assertTrue(handler.received().contains(BluetoothConnection.CONNECTED));

        MultiPortPrinter usb = new MultiPortPrinter(app, "printer", 2, 0, handler, handler);
        // Earlier codes are cleared so the USB attempt's codes can be compared exactly.
        handler.codes.clear();
        // This test stores no PRINTER_USB_VID or PRINTER_USB_PID, and the USB connect posts the
        // same two codes.
        usb.connect(0, "USB: none configured");
        assertEquals(List.of(50008, 50009), handler.received());
    }
}
