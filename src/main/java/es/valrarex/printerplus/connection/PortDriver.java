package es.valrarex.printerplus.connection;

import android.content.Context;

import app.printer.net.PrinterStatus;

/**
 * Sends a command document to a port, or reads its status, on a thread of its own; the result
 * comes back to the callback on the main thread. The lock keeps one port operation at a time.
 */
class PortDriver {

    /**
     * Each error value names the step of the port operation that failed.
     */
    enum PortResult {Success, ErrorOpenPort, ErrorBeginCheckedBlock, ErrorEndCheckedBlock, ErrorReadPort, ErrorWritePort}

    interface PortCallback {
        void onResult(boolean success, PortResult result);
    }

    interface ConnectListener {
        void onStatusReceived(PrinterStatus status);
    }

    /**
     * Returns at once; the work runs on a new thread, and callers must share one lock object for
     * port access to stay one at a time.
     */
    static void sendCommands(Object lock, byte[] data, String portName, String portSettings, int timeoutMillis, Context context, PortCallback callback) {
        new PrintThread(lock, data, portName, portSettings, timeoutMillis, context, callback).start();
    }

    static void retrieveStatus(Object lock, String portName, String portSettings, int timeoutMillis, Context context, ConnectListener callback) {
        new ConnectThread(lock, portName, portSettings, timeoutMillis, context, callback).start();
    }
}
