/*
 * Stand-in for the Bixolon Android SDK's BixolonPrinter (a vendor jar that no registry serves): a
 * small working replacement that sends ESC/POS to the printer over TCP (port given, 9100 in the
 * app), Bluetooth by MAC (RFCOMM serial port profile) or USB (first bulk OUT endpoint). Its
 * searches report what they really find to the handler: 12 the addresses answering on port 9100 in
 * the Wi-Fi /24 subnet, 7 the bonded Bluetooth devices, 10 the attached USB devices. It tells the
 * handler 16777220 when connected and 16777221 when the link fails or is closed.
 */
package com.bixolon.printer;

import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.UUID;

public class BixolonPrinter {
    public static boolean D;

    private final Context context;
    private final Handler handler;
    private Closeable link;
    private OutputStream output;
    private UsbDeviceConnection usbConnection;
    private UsbEndpoint usbEndpoint;

    public BixolonPrinter(Context context, Handler handler, Looper looper) {
        this.context = context;
        this.handler = handler;
    }

    public static void printLog(boolean on) {
        D = on;
    }

    public void findNetworkPrinters(final int timeout) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final int ip = wifi.getDhcpInfo().ipAddress;
        new Thread() {
            @Override
            public void run() {
                String subnet = (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + ".";
                HashSet<String> found = new HashSet<>();
                for (int host = 1; host < 255; host++) {
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(subnet + host, 9100), Math.max(1, timeout / 254));
                        found.add(subnet + host);
                    } catch (IOException nothingThere) {
                        // no printer at this address
                    }
                }
                handler.obtainMessage(12, found).sendToTarget();
            }
        }.start();
    }

    public void findBluetoothPrinters() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        handler.obtainMessage(7, new HashSet<>(manager.getAdapter().getBondedDevices())).sendToTarget();
    }

    public void findUsbPrinters() {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        handler.obtainMessage(10, new HashSet<>(manager.getDeviceList().values())).sendToTarget();
    }

    private void connected(Closeable link, OutputStream output) {
        this.link = link;
        this.output = output;
        handler.sendEmptyMessage(16777220);
    }

    public void connect(String address, int port, int timeout) {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(address, port), timeout);
            connected(socket, socket.getOutputStream());
        } catch (IOException e) {
            handler.sendEmptyMessage(16777221);
        }
    }

    public void connect(String address) {
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothSocket socket = manager.getAdapter().getRemoteDevice(address)
                    .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            socket.connect();
            connected(socket, socket.getOutputStream());
        } catch (IOException | IllegalArgumentException e) {
            handler.sendEmptyMessage(16777221);
        }
    }

    public void connect(UsbDevice device) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    usbConnection = manager.openDevice(device);
                    if (usbConnection != null && usbConnection.claimInterface(usbInterface, true)) {
                        usbEndpoint = endpoint;
                        connected(null, null);
                        return;
                    }
                }
            }
        }
        handler.sendEmptyMessage(16777221);
    }

    /**
     * The requestResponse argument is ignored in this stub: data is only written and no reply is
     * read or sent to the handler.
     */
    public void executeDirectIo(byte[] data, boolean requestResponse) {
        try {
            if (output != null) {
                output.write(data);
                output.flush();
            } else if (usbConnection == null || usbConnection.bulkTransfer(usbEndpoint, data, data.length, 5000) < 0) {
                throw new IOException("not connected");
            }
        } catch (IOException e) {
            disconnect();
        }
    }

    /** Pulses drawer connector pin 2 (0) or pin 5 (1). */
    public void kickOutDrawer(int connector) {
        executeDirectIo(new byte[]{0x1B, 0x70, (byte) connector, 25, (byte) 250}, false);
    }

    /**
     * Prints a bitmap as raster, aligned 0 left, 1 centre, 2 right; a pixel prints black when it
     * is darker than level percent of white.
     */
    public void printBitmap(Bitmap bitmap, int alignment, int width, int level, boolean dithering, boolean compress, boolean getStatus) {
        // The width, dithering, compress and getStatus arguments are ignored in this stub, so the
        // bitmap is sent at its own pixel width, thresholded without dithering, uncompressed and
        // with no status read back, unlike the Bixolon SDK, which scales it to width and honours
        // those options.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), bytesPerRow = (w + 7) / 8;
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        command.write(new byte[]{0x1B, 0x61, (byte) alignment, 0x1D, 0x76, 0x30, 0, (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) h, (byte) (h >> 8)}, 0, 11);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            byte[] bits = new byte[bytesPerRow];
            for (int x = 0; x < w; x++) {
                int p = row[x];
                if (Color.alpha(p) >= 128 && (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000 < 255 * level / 100) {
                    bits[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            command.write(bits, 0, bytesPerRow);
        }
        executeDirectIo(command.toByteArray(), false);
    }

    public void disconnect() {
        try {
            if (link != null) link.close();
        } catch (IOException ignored) {
        }
        if (usbConnection != null) usbConnection.close();
        link = null;
        output = null;
        usbConnection = null;
        handler.sendEmptyMessage(16777221);
    }
}
