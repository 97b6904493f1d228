/*
 * Holds the outcome of PrintThread so it can be posted to the main thread. run calls the
 * PortCallback once with the success flag and the PortResult.
 */
package es.valrarex.printerplus.connection;

final class ResultCallbackRunnable implements Runnable {
    final boolean success;
    final PortDriver.PortResult error;
    final PortDriver.PortCallback listener;

    ResultCallbackRunnable(PortDriver.PortCallback listener, boolean success, PortDriver.PortResult error) {
        this.listener = listener;
        this.success = success;
        this.error = error;
    }

    @Override
    public void run() {
        this.listener.onResult(this.success, this.error);
    }
}
