package es.valrarex.printerplus.connection;

import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

/**
 * Link to a Zebra label printer, over Bluetooth by MAC address (type 0) or over TCP port 9100 by
 * IP address (any other type). A label image is sent as a ZPL graphic field (^GF). getStatus gives
 * the raw codes the printers keep: 16777220 ready, 16777221 not connected. A failed open or write
 * is reported to the handler as 50008, so the job stays queued.
 */
public class ZebraConnection {
    private final Context context;
    private final int type;
    private final String address;
    private OutputStream output;
    private java.io.Closeable link;
    private volatile boolean busy;
    private final Handler handler;

    public ZebraConnection(Context context, int type, String address, Handler handler) {
        this.context = context;
        this.type = type;
        this.address = address;
        this.handler = handler;
    }

    public void open() {
        try {
            if (type == 0) {
                // getRemoteDevice throws IllegalArgumentException for a malformed MAC address,
                // which is handled below like an I/O failure.
                BluetoothSocket socket = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
                        .getRemoteDevice(address).createRfcommSocketToServiceRecord(BluetoothConnection.SPP_UUID);
                socket.connect();
                link = socket;
                output = socket.getOutputStream();
            } else {
                Socket socket = new Socket();
                // Waits up to 5000 ms for the TCP connection.
                socket.connect(new InetSocketAddress(address, 9100), 5000);
                link = socket;
                output = socket.getOutputStream();
            }
        } catch (IOException | IllegalArgumentException e) {
            // Clears link and output, so getStatus then reports 16777221.
            close();
            handler.sendEmptyMessage(50008);
        }
    }

    public boolean isBusy() {
        return busy;
    }

    /** Prints the image as one label; dark pixels print black. */
    public void printImage(Bitmap image) {
        // busy is volatile so isBusy on another thread sees it while the label is built and sent.
        busy = true;
        try {
            // Each row is padded to whole bytes: a width of 576 gives 72 bytes per row, a width of
            // 100 gives 13 with the last 4 bits blank.
            int width = image.getWidth(), height = image.getHeight(), bytesPerRow = (width + 7) / 8;
            // ^GFA takes the byte count twice (equal for uncompressed hex data) and the bytes per
            // row; 576 x 200 dots gives 14400.
            StringBuilder zpl = new StringBuilder(String.format(Locale.US, "^XA^PW%d^LL%d^FO0,0^GFA,%d,%d,%d,",
                    width, height, bytesPerRow * height, bytesPerRow * height, bytesPerRow));
            int[] row = new int[width];
            for (int y = 0; y < height; y++) {
                image.getPixels(row, 0, width, 0, y, width, 1);
                for (int b = 0; b < bytesPerRow; b++) {
                    int bits = 0;
                    for (int x = b * 8; x < b * 8 + 8; x++) {
                        // Luminance with weights 0.299, 0.587, 0.114 scaled by 1000; below 128000
                        // means below 128 of 255. Pixels past the width stay white.
                        boolean dark = x < width && (Color.red(row[x]) * 299 + Color.green(row[x]) * 587 + Color.blue(row[x]) * 114) < 128000;
                        // The leftmost pixel of each group of 8 lands in the top bit.
                        bits = bits << 1 | (dark ? 1 : 0);
                    }
                    // Two hex digits per byte, so the data is 2 x bytesPerRow x height characters.
                    zpl.append(String.format(Locale.US, "%02X", bits));
                }
            }
            zpl.append("^FS^XZ");
            output.write(zpl.toString().getBytes("US-ASCII"));
            output.flush();
        } catch (IOException | NullPointerException e) {
            close();
            handler.sendEmptyMessage(50008);
        } finally {
            // Cleared in finally so a failed print does not leave the connection busy.
            busy = false;
        }
    }

    public void close() {
        try {
            if (link != null) link.close();
        } catch (IOException ignored) {
        }
        link = null;
        output = null;
    }

    public int getStatus() {
        // Only reflects whether an output stream is held, not what the printer itself reports.
        return output != null ? 16777220 : 16777221;
    }
}
