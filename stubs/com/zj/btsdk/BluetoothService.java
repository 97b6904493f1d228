/*
 * Stand-in for the ZJ (Zijiang) Bluetooth printer SDK's BluetoothService (a vendor jar that no
 * registry serves): an RFCOMM serial port profile link through Android's Bluetooth API. It tells its
 * handler 16777220 when connected and 16777221 when the link is closed.
 */
package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

public class BluetoothService {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private BluetoothSocket socket;

    public BluetoothService(Context context, Handler handler) {
        this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.handler = handler;
    }

    public boolean isBTopen() {
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothDevice getDevByMac(String mac) {
        return adapter.getRemoteDevice(mac);
    }

    public void connect(BluetoothDevice device) throws IOException {
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        socket.connect();
        handler.sendEmptyMessage(16777220);
    }

    public void write(byte[] data) {
        try {
            socket.getOutputStream().write(data);
        } catch (IOException e) {
            stop();
            throw new IllegalStateException("Bluetooth write failed", e);
        }
    }

    public void stop() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        handler.sendEmptyMessage(16777221);
    }
}
