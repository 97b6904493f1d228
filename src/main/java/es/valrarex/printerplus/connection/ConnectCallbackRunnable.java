/*
 * Carries a ConnectListener and a status so that ConnectThread can post onStatusReceived to the
 * main thread; the status is null when connecting or reading failed.
 */
package es.valrarex.printerplus.connection;

import app.printer.net.PrinterStatus;

final class ConnectCallbackRunnable implements Runnable {
    final PrinterStatus printerStatus;
    final PortDriver.ConnectListener callback;

    ConnectCallbackRunnable(PortDriver.ConnectListener callback, PrinterStatus printerStatus) {
        this.callback = callback;
        this.printerStatus = printerStatus;
    }

    @Override
    public void run() {
        this.callback.onStatusReceived(this.printerStatus);
    }
}
