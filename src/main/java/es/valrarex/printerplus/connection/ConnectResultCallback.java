/*
 * Receives the outcome of the command send that DocumentPortPrinter.finishDocument starts with
 * this object as its callback. It holds that printer, but every result, success or error, falls
 * through to the same no-op.
 */
package es.valrarex.printerplus.connection;

class ConnectResultCallback implements PortDriver.PortCallback {

    final DocumentPortPrinter printer;

    ConnectResultCallback(DocumentPortPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void onResult(boolean success, PortDriver.PortResult result) {
        // Send results are currently ignored
        switch (result) {
            case Success:
            case ErrorOpenPort:
            case ErrorBeginCheckedBlock:
            case ErrorEndCheckedBlock:
            case ErrorReadPort:
            case ErrorWritePort:
            default:
                break;
        }

    }
}
