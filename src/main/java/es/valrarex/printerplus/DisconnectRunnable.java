/*
 * Disconnects the service's printer if one is set, clears the reference so later code finds no
 * printer, then pauses 20 ms; an interrupt during the pause is ignored.
 */
package es.valrarex.printerplus;

class DisconnectRunnable implements Runnable {
    final PrintService.UiHandler handler;

    DisconnectRunnable(PrintService.UiHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.handler.service.printer != null) {
            this.handler.service.printer.disconnect();
            this.handler.service.printer = null;
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
        }
    }
}
