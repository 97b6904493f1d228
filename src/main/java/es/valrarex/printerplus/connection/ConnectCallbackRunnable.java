package es.valrarex.printerplus.connection;

import app.printer.net.e;

/**
 * Runs on the main looper so the connect listener gets the status on the UI thread; the status may
 * be null.
 */
final class ConnectCallbackRunnable implements Runnable {
    final e printerStatus;
    final PortDriver.ConnectListener callback;

    ConnectCallbackRunnable(PortDriver.ConnectListener callback, e printerStatus) {
        this.callback = callback;
        this.printerStatus = printerStatus;
    }

    @Override
    public void run() {
        this.callback.onStatusReceived(this.printerStatus);
    }
}
