package es.valrarex.printerplus.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.printer.net.c_2;
import app.printer.net.d_2;
import app.printer.net.e;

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
    private c_2 connection;

    ConnectThread(Object monitor, String portName, String portSettings, int timeoutMillis, Context context, PortDriver.ConnectListener callback) {
        this.address = portName;
        this.model = portSettings;
        this.port = timeoutMillis;
        this.context = context;
        this.listener = callback;
        this.lock = monitor;
    }

    private static void notifyListener(e printerStatus, PortDriver.ConnectListener listener) {
        if (listener != null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new ConnectCallbackRunnable(listener, printerStatus));
        }
    }

    @Override
    public void run() {
        synchronized (this.lock) {
            e printerStatus = null;
            try {
                if (this.connection == null) {
                    if (this.address == null) {
                        // No address: the listener is still notified, with a null status.
                        notifyListener(printerStatus, this.listener);
                        return;
                    }

                    this.connection = c_2.a(this.address, this.model, this.port, this.context);
                }

                if (this.connection == null) {
                    notifyListener(printerStatus, this.listener);
                    return;
                }

                printerStatus = this.connection.e();

            } catch (d_2 ex) {
                // Ante un error se notifica el estado obtenido hasta el momento
            }

            if (this.connection != null && this.address != null) {
                try {
                    c_2.a(this.connection);
                } catch (d_2 ex3) {
                    // El puerto se descarta igualmente
                }

                this.connection = null;
            }

            notifyListener(printerStatus, this.listener);
        }
    }
}
