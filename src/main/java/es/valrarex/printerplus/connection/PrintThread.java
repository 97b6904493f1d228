/*
 * Prints a byte buffer on a port opened through StarDiscovery, then reports success and a
 * PortResult to a PortCallback on the main thread. It opens the port, waits for ready, writes all
 * the data, sets a 30000 timeout and waits for printing to finish. error is moved forward before
 * each stage, so a StarDiscoveryException leaves the name of the stage that failed. The run holds
 * the shared monitor and always releases the port it opened.
 */
package es.valrarex.printerplus.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.printer.net.PrinterStatus;
import app.printer.net.StarDiscovery;
import app.printer.net.StarDiscoveryException;

class PrintThread extends Thread {
	private Context context;
	private PortDriver.PortCallback listener;
	private byte[] data;
	private String portSettings;
	private String portName = null;
	private int timeoutMillis;
	private final Object lock;
	private StarDiscovery port;

	PrintThread(Object monitor, byte[] data, String portName, String portSettings, int timeoutMillis, Context context, PortDriver.PortCallback callback) {
		this.data = data;
		this.portName = portName;
		this.portSettings = portSettings;
		this.timeoutMillis = timeoutMillis;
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
		// ErrorOpenPort covers a null port name and getPort returning null or throwing.
		PortDriver.PortResult error = PortDriver.PortResult.ErrorOpenPort;

		synchronized (this.lock) {
			try {
				if (this.port == null) {
					if (this.portName == null) {
						// No port name: reports false with ErrorOpenPort without opening anything.
						notifyListener(result, error, this.listener);
						return;
					}

					this.port = StarDiscovery.getPort(this.portName, this.portSettings, this.timeoutMillis, this.context);
				}

				if (this.port == null) {
					notifyListener(result, error, this.listener);
					return;
				}

				// From here on, a failure reports ErrorBeginCheckedBlock. For example, an offline
				// printer before writing gives false with that value.
				error = PortDriver.PortResult.ErrorBeginCheckedBlock;
				PrinterStatus printerStatus = this.port.waitForReady();
				if (printerStatus.offline) {
					throw new StarDiscoveryException("A printer is offline.");
				}

				error = PortDriver.PortResult.ErrorWritePort;
				// Writes the whole buffer from offset 0 in one call; a failure reports
				// ErrorWritePort.
				this.port.write(this.data, 0, this.data.length);

				error = PortDriver.PortResult.ErrorEndCheckedBlock;
				this.port.setPrintTimeout(30000);
				// Checked in order: cover open, then paper empty, then offline. Any of these, or a
				// thrown wait, reports ErrorEndCheckedBlock.
				printerStatus = this.port.waitForPrintDone();
				if (printerStatus.coverOpen) {
					throw new StarDiscoveryException("Printer cover is open");
				} else if (printerStatus.receiptPaperEmpty) {
					throw new StarDiscoveryException("Receipt paper is empty");
				} else if (printerStatus.offline) {
					throw new StarDiscoveryException("Printer is offline");
				}

				// Only reached when every stage passed, so true is always paired with Success.
				result = true;
				error = PortDriver.PortResult.Success;
			} catch (StarDiscoveryException ex) {
				// El fallo queda indicado en 'error'
			}

			// The port is released even after a failure, so the next print opens a fresh one.
			if (this.port != null && this.portName != null) {
				try {
					StarDiscovery.releasePort(this.port);
				} catch (StarDiscoveryException ex) {
					// El puerto se descarta igualmente
				}

				this.port = null;
			}

			notifyListener(result, error, this.listener);
		}

	}
}
