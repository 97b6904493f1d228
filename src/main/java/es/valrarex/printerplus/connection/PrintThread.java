package es.valrarex.printerplus.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.printer.net.c_2;
import app.printer.net.d_2;
import app.printer.net.e;

class PrintThread extends Thread {
	private Context context;
	private PortDriver.PortCallback listener;
	private byte[] data;
	private String model;
	private String address = null;
	private int port;
	private final Object lock;
	private c_2 connection;

	/**
	 * Parameter names do not match their use: the first is the data to send, then address, model
	 * and the int port value.
	 */
	PrintThread(Object monitor, byte[] portName, String portSettings, String ioTimeoutMillis, int endCheckedBlockTimeoutMillis, Context context, PortDriver.PortCallback callback) {
		this.data = portName;
		this.address = portSettings;
		this.model = ioTimeoutMillis;
		this.port = endCheckedBlockTimeoutMillis;
		this.context = context;
		this.listener = callback;
		this.lock = monitor;
	}

	private static void notifyListener(boolean result, PortDriver.PortResult error, PortDriver.PortCallback listener) {
		if (listener != null) {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new ResultCallbackRunnable(listener, result, error));
		}
	}

	@Override
	public void run() {

		boolean result = false;
		// error is moved forward before each step, so a failure reports the last step that was
		// reached.
		PortDriver.PortResult error = PortDriver.PortResult.ErrorOpenPort;

		synchronized (this.lock) {
			try {
				if (this.connection == null) {
					if (this.address == null) {
						notifyListener(result, error, this.listener);
						return;
					}

					this.connection = c_2.a(this.address, this.model, this.port, this.context);
				}

				if (this.connection == null) {
					notifyListener(result, error, this.listener);
					return;
				}

				error = PortDriver.PortResult.ErrorBeginCheckedBlock;
				e printerStatus = this.connection.b();
				if (printerStatus.b) {
					throw new d_2("A printer is offline.");
				}

				error = PortDriver.PortResult.ErrorWritePort;
				this.connection.a(this.data, 0, this.data.length);

				error = PortDriver.PortResult.ErrorEndCheckedBlock;
				// Waits up to 30000 for the checked block to finish before reading the final
				// status.
				this.connection.a(30000);
				printerStatus = this.connection.c();
				// Checked in order: cover open, then out of paper, then offline. Any of them makes
				// the result fail with ErrorEndCheckedBlock.
				if (printerStatus.a) {
					throw new d_2("Printer cover is open");
				} else if (printerStatus.p) {
					throw new d_2("Receipt paper is empty");
				} else if (printerStatus.b) {
					throw new d_2("Printer is offline");
				}

				result = true;
				error = PortDriver.PortResult.Success;
			} catch (d_2 ex) {
				// El fallo queda indicado en 'error'
			}

			if (this.connection != null && this.address != null) {
				try {
					c_2.a(this.connection);
				} catch (d_2 ex) {
					// El puerto se descarta igualmente
				}

				this.connection = null;
			}

			notifyListener(result, error, this.listener);
		}

	}
}
