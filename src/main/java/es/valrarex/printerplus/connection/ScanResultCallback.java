package es.valrarex.printerplus.connection;

import java.util.List;

/**
 * Turns a status report into a raw code on the DocumentPortPrinter; with no report it searches for
 * printers and saves each one found.
 */
class ScanResultCallback implements PortDriver.ConnectListener {
    final DocumentPortPrinter printer;

    ScanResultCallback(DocumentPortPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void onConnectionState(b.b.a.e connectionState) {
        if (connectionState != null) {
            // Flag a gives 16777260; otherwise with b unset, p picks 16777260 or 16777220; b set
            // gives 16777221.
            if (connectionState.a) {
                this.printer.statusCode = 16777260;
            } else if (!connectionState.b) {
                if (connectionState.p) {
                    this.printer.statusCode = 16777260;
                } else {
                    this.printer.statusCode = 16777220;
                }
            } else {
                this.printer.statusCode = 16777221;
            }
        } else {
            // No status received: search the printers on the configured port type
            try {
                // The search type follows the saved port name: "USB:", then "TCP:", with Bluetooth
                // used for anything else.
                if (this.printer.portSettings.getPortName().contains("USB:")) {
                    List<b.b.a.b_2> possiblePrinters = b.b.a.c_2.a("USB:", this.printer.appContext);
                    if (possiblePrinters.size() > 0) {
                        for(b.b.a.b_2 printerInfo : possiblePrinters) {
                            int portTypeSup = PortTypes.getPortType(printerInfo.b());
                            String portName = PortTypes.getPortName(portTypeSup);
                            b.b.b.b_2.c_2 model = PortTypes.getModel(portTypeSup);
                            this.printer.portSettings.savePrinter(printerInfo.b(), printerInfo.c(), printerInfo.a(), portName, model, true);
                        }
                    }
                } else if (this.printer.portSettings.getPortName().contains("TCP:")) {
                        List<b.b.a.b_2> possiblePrinters = b.b.a.c_2.a("TCP:", this.printer.appContext);
                        if (possiblePrinters.size() > 0) {
                            for(b.b.a.b_2 printerInfo : possiblePrinters) {
                            int portTypeSup = PortTypes.getPortType(printerInfo.b());
                            String portName = PortTypes.getPortName(portTypeSup);
                            b.b.b.b_2.c_2 model = PortTypes.getModel(portTypeSup);
                            this.printer.portSettings.savePrinter(printerInfo.b(), printerInfo.c(), printerInfo.a(), portName, model, true);
                            }
                        }
                } else {
                    List<b.b.a.b_2> possiblePrinters = b.b.a.c_2.a("BT:", this.printer.appContext);
                    if (possiblePrinters.size() > 0) {
                        for(b.b.a.b_2 printerInfo : possiblePrinters) {
                            int portTypeSup = PortTypes.getPortType(printerInfo.b());
                            String portName = PortTypes.getPortName(portTypeSup);
                            b.b.b.b_2.c_2 model = PortTypes.getModel(portTypeSup);
                            this.printer.portSettings.savePrinter(printerInfo.b(), printerInfo.c(), printerInfo.a(), portName, model, true);
                        }
                    }
                }

                // After a search, success or failure, the status is the disconnected code, so
                // getStatus returns -1 until a later report.
                this.printer.statusCode = 16777221;
            } catch (b.b.a.d_2 e) {
                e.printStackTrace();
                this.printer.statusCode = 16777221;
            }

        }
    }
}
