package es.valrarex.printerplus.connection;

import es.valrarex.printerplus.printcom.models.StructReport;

/**
 * What the print service drives on every printer. getStatus gives -1 when there is no device or it
 * failed, 0 when it is ready and 1 when it is connected with a problem (cover open, no paper).
 */
public interface BasePrinter {

    void connect(int type, String target);

    void printReport(StructReport report);

    void disconnect();

    /**
     * Unlike isConnected, this tells a ready printer (0) from one that has a problem (1).
     */
    int getStatus();

    boolean isConnected();
}
