package es.valrarex.printerplus.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

/**
 * Serial port profile (SPP) link to a Bluetooth printer over RFCOMM. It tells its handler the
 * link state as the raw codes the printers keep: 16777220 connected, 16777221 not connected.
 */
public class BluetoothConnection {
    /**
     * The standard serial port profile UUID that SPP printers advertise.
     */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    static final int CONNECTED = 16777220;
    static final int DISCONNECTED = 16777221;

    private final BluetoothAdapter adapter;
    private final Handler handler;
    BluetoothSocket socket;

    public BluetoothConnection(Context context, Handler handler) {
        // The adapter is null on a device without Bluetooth; only isBluetoothEnabled allows for
        // that.
        this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.handler = handler;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothDevice getDevice(String address) {
        // Throws IllegalArgumentException unless the address has the form 00:11:22:AA:BB:CC, in
        // upper case.
        return adapter.getRemoteDevice(address);
    }

    /**
     * Opens the link, waiting until the printer answers; throws when it can't be reached.
     */
    public void connect(BluetoothDevice device) throws IOException {
        // Each call makes a new socket in place of the one before.
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        socket.connect();
        // Sent only after connect returns, so CONNECTED means the link is open.
        handler.sendEmptyMessage(CONNECTED);
    }

    public void write(byte[] data) {
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            // A failed write closes the link and reports DISCONNECTED before the caller sees the
            // exception.
            stop();
            throw new IllegalStateException("Bluetooth write failed", e);
        }
    }

    public void stop() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        // Sent even when there was no socket or closing it failed.
        handler.sendEmptyMessage(DISCONNECTED);
    }
}
