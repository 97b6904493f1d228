package es.valrarex.printerplus.connection;

/**
 * Watches the LAN-share writer and marks the printer inactive once it has ended, so that its
 * status reads -1.
 */
class ConnectionMonitor implements Runnable {
    final NamedDevicePrinter printer;

    ConnectionMonitor(NamedDevicePrinter printer) {
        this.printer = printer;
    }

    @Override
    public void run() {
        try {
            // Blocks until the writer thread ends; an interrupt also ends the wait and still marks
            // the printer inactive.
            printer.writer.join();
        } catch (InterruptedException ignored) {
        }
        printer.active = false;
    }
}
