/*
 * Turns a status reply into the statusCode of the DocumentPortPrinter it was built with, writing
 * the field directly. A non-null status sets the code from the cover, offline and paper flags. A
 * null status starts a discovery on the port family named in the printer's current port name and
 * saves each printer found through the printer's port helper. After a discovery the code is set to
 * 16777221, so the printer's next getStatus returns -1 without another request.
 */
package es.valrarex.printerplus.connection;

import app.printer.command.PrinterFactory;
import app.printer.net.PrinterStatus;
import app.printer.net.StarDiscovery;
import app.printer.net.StarDiscoveryException;
import app.printer.net.StarPrinterInfo;

import java.util.List;

class ScanResultCallback implements PortDriver.ConnectListener {
    final DocumentPortPrinter printer;

    ScanResultCallback(DocumentPortPrinter printer) {
        this.printer = printer;
    }

    @Override
    public void onStatusReceived(PrinterStatus status) {
        if (status != null) {
            // Cover open gives 16777260; otherwise online, paper empty picks 16777260 or 16777220;
            // offline gives 16777221.
            if (status.coverOpen) {
                this.printer.statusCode = 16777260;
            } else if (!status.offline) {
                if (status.receiptPaperEmpty) {
                    // Paper empty and cover open share this code, so getStatus maps both to 1 and
                    // cannot tell them apart.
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
                // The search family follows the saved port name: names containing USB: search USB,
                // names containing TCP: search TCP, and every other name searches BT:.
                if (this.printer.portSettings.getPortName().contains("USB:")) {
                    List<StarPrinterInfo> possiblePrinters = StarDiscovery.searchPrinter("USB:", this.printer.appContext);
                    if (possiblePrinters.size() > 0) {
                        for(StarPrinterInfo printerInfo : possiblePrinters) {
                            // The model name gives a model id, which selects both the port
                            // settings string and the command model saved with the values from
                            // getMacAddress and getTarget.
                            int modelId = PortTypes.findModelId(printerInfo.getModelName());
                            String portSettings = PortTypes.getPortSettings(modelId);
                            PrinterFactory.PrinterModel model = PortTypes.getModel(modelId);
                            // An empty result saves nothing; otherwise every printer found is
                            // saved in turn with true as the last argument.
                            this.printer.portSettings.savePrinter(printerInfo.getModelName(), printerInfo.getMacAddress(), printerInfo.getTarget(), portSettings, model, true);
                        }
                    }
                } else if (this.printer.portSettings.getPortName().contains("TCP:")) {
                        List<StarPrinterInfo> possiblePrinters = StarDiscovery.searchPrinter("TCP:", this.printer.appContext);
                        if (possiblePrinters.size() > 0) {
                            for(StarPrinterInfo printerInfo : possiblePrinters) {
                            int modelId = PortTypes.findModelId(printerInfo.getModelName());
                            String portSettings = PortTypes.getPortSettings(modelId);
                            PrinterFactory.PrinterModel model = PortTypes.getModel(modelId);
                            this.printer.portSettings.savePrinter(printerInfo.getModelName(), printerInfo.getMacAddress(), printerInfo.getTarget(), portSettings, model, true);
                            }
                        }
                } else {
                    List<StarPrinterInfo> possiblePrinters = StarDiscovery.searchPrinter("BT:", this.printer.appContext);
                    if (possiblePrinters.size() > 0) {
                        for(StarPrinterInfo printerInfo : possiblePrinters) {
                            int modelId = PortTypes.findModelId(printerInfo.getModelName());
                            String portSettings = PortTypes.getPortSettings(modelId);
                            PrinterFactory.PrinterModel model = PortTypes.getModel(modelId);
                            this.printer.portSettings.savePrinter(printerInfo.getModelName(), printerInfo.getMacAddress(), printerInfo.getTarget(), portSettings, model, true);
                        }
                    }
                }

                // Even when printers were found and saved, the code is 16777221, so the printer's
                // getStatus returns -1 and sends no further status request.
                this.printer.statusCode = 16777221;
            } catch (StarDiscoveryException e) {
                // A discovery failure is printed and ends in the same code; other exception types
                // are not caught here.
                e.printStackTrace();
                this.printer.statusCode = 16777221;
            }

        }
    }
}
