package es.valrarex.printerplus;

import es.valrarex.printerplus.printcom.models.PrintObj;

import java.util.ArrayList;

/**
 * Type token that keeps the generic type of an ArrayList of PrintObj available at runtime.
 */
class FileListTypeToken extends b.a.c.c.a_2<ArrayList<PrintObj>> {

    final ReportLoadTask holder;

    FileListTypeToken(ReportLoadTask holder) {
        this.holder = holder;
    }

}
