/*
 * Opens a port through StarDiscovery.getPort, reads its status, then releases it and reports the
 * status to a ConnectListener on the main thread. The whole run holds the shared monitor, so
 * threads built with the same lock object use the port one at a time. The port field is never set
 * before run, so each run opens its own port. Any failure reports a null status.
 */
package es.valrarex.printerplus.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.printer.net.PrinterStatus;
import app.printer.net.StarDiscovery;
import app.printer.net.StarDiscoveryException;

class ConnectThread extends Thread {
    private Context context;
    private PortDriver.ConnectListener listener;
    private String portSettings;
    private String portName = null;
    private int timeoutMillis;
    private final Object lock;
    private StarDiscovery port;

    ConnectThread(Object monitor, String portName, String portSettings, int timeoutMillis, Context context, PortDriver.ConnectListener callback) {
        this.portName = portName;
        this.portSettings = portSettings;
        this.timeoutMillis = timeoutMillis;
        this.context = context;
        this.listener = callback;
        this.lock = monitor;
    }

    /**
     * The Handler is bound to the main looper, so the callback runs on the UI thread whichever
     * thread calls this; a null listener means nothing is posted.
     */
    private static void notifyListener(PrinterStatus printerStatus, PortDriver.ConnectListener listener) {
        if (listener != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new ConnectCallbackRunnable(listener, printerStatus));
        }
    }

    @Override
    public void run() {
        // Waits here while another thread holding the same monitor is connecting or printing.
        synchronized (this.lock) {
            PrinterStatus printerStatus = null;
            try {
                if (this.port == null) {
                    if (this.portName == null) {
                        // No port name means nothing can be opened, so the listener gets a null
                        // status at once.
                        notifyListener(printerStatus, this.listener);
                        return;
                    }

                    this.port = StarDiscovery.getPort(this.portName, this.portSettings, this.timeoutMillis, this.context);
                }

                if (this.port == null) {
                    notifyListener(printerStatus, this.listener);
                    return;
                }

                // If getStatus throws, printerStatus stays null and the port is still released
                // below.
                printerStatus = this.port.getStatus();

            } catch (StarDiscoveryException ex) {
                // Ante un error se notifica el estado obtenido hasta el momento
            }

            // The port is released and nulled even when reading the status failed, so no open port
            // outlives this run.
            if (this.port != null && this.portName != null) {
                try {
                    StarDiscovery.releasePort(this.port);
                } catch (StarDiscoveryException ex) {
                    // El puerto se descarta igualmente
                }

                this.port = null;
            }

            // Posted after the release, still inside the monitor, so the listener always hears
            // back last.
            notifyListener(printerStatus, this.listener);
        }
    }
}
