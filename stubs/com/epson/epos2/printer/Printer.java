/*
 * Stand-in for the Epson ePOS2 SDK (a vendor jar with a native part that no registry serves): a
 * small working replacement that talks raw ESC/POS to a network printer on TCP port 9100.
 */
package com.epson.epos2.printer;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Collects the commands added to it and sends them to the "TCP:<address>" target on port 9100. */
public class Printer {
    public static final int PARAM_DEFAULT = -2;

    private final ByteArrayOutputStream commands = new ByteArrayOutputStream();
    private Socket socket;

    public Printer(int series, int lang, Context context) {
    }

    /**
     * Only "TCP:" targets connect in this stub, while ePOS2 also takes "BT:" and "USB:" targets.
     */
    public void connect(String target, int timeout) throws Epos2Exception {
        if (target == null || !target.startsWith("TCP:")) throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(target.substring(4), 9100), timeout == PARAM_DEFAULT ? 15000 : timeout);
        } catch (IOException e) {
            socket = null;
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
    }

    public void beginTransaction() throws Epos2Exception {
        if (socket == null) throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
    }

    public void addCommand(byte[] data) throws Epos2Exception {
        commands.write(data, 0, data.length);
    }

    public void sendData(int timeout) throws Epos2Exception {
        try {
            socket.getOutputStream().write(commands.toByteArray());
            socket.getOutputStream().flush();
        } catch (IOException | NullPointerException e) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
    }

    public void clearCommandBuffer() {
        commands.reset();
    }

    public void disconnect() throws Epos2Exception {
        try {
            if (socket != null) socket.close();
            socket = null;
        } catch (IOException e) {
            throw new Epos2Exception(Epos2Exception.ERR_FAILURE);
        }
    }

    public PrinterStatusInfo getStatus() {
        return new PrinterStatusInfo(socket != null && socket.isConnected() && !socket.isClosed());
    }
}
