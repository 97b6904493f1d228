package es.valrarex.printerplus.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.printer.net.PrinterStatus;
import app.printer.net.StarPort;
import app.printer.net.StarPortException;

/**
 * Opens a port, reads its status once and always closes it again. The shared lock serialises these
 * steps with other port threads.
 */
class ConnectThread extends Thread {
    private Context context;
    private PortDriver.ConnectListener listener;
    private String model;
    private String address = null;
    private int port;
    private final Object lock;
    private StarPort connection;

    ConnectThread(Object monitor, String portName, String portSettings, int timeoutMillis, Context context, PortDriver.ConnectListener callback) {
        this.address = portName;
        this.model = portSettings;
        this.port = timeoutMillis;
        this.context = context;
        this.listener = callback;
        this.lock = monitor;
    }

    private static void notifyListener(PrinterStatus printerStatus, PortDriver.ConnectListener listener) {
        if (listener != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new ConnectCallbackRunnable(listener, printerStatus));
        }
    }

    @Override
    public void run() {
        synchronized (this.lock) {
            PrinterStatus printerStatus = null;
            try {
                if (this.connection == null) {
                    if (this.address == null) {
                        // No address: the listener is still notified, with a null status.
                        notifyListener(printerStatus, this.listener);
                        return;
                    }

                    this.connection = StarPort.getPort(this.address, this.model, this.port, this.context);
                }

                if (this.connection == null) {
                    notifyListener(printerStatus, this.listener);
                    return;
                }

                printerStatus = this.connection.getStatus();

            } catch (StarPortException ex) {
                // Ante un error se notifica el estado obtenido hasta el momento
            }

            if (this.connection != null && this.address != null) {
                try {
                    StarPort.releasePort(this.connection);
                } catch (StarPortException ex3) {
                    // El puerto se descarta igualmente
                }

                this.connection = null;
            }

            notifyListener(printerStatus, this.listener);
        }
    }
}
