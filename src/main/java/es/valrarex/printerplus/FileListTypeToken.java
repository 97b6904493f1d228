/*
 * Gson type token that captures the generic type ArrayList of PrintObj, so a deserializer can
 * rebuild a typed list rather than raw maps.
 */
package es.valrarex.printerplus;

import es.valrarex.printerplus.printcom.models.PrintObj;

import java.util.ArrayList;

class FileListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<PrintObj>> {

    final ReportLoadTask holder;

    FileListTypeToken(ReportLoadTask holder) {
        this.holder = holder;
    }

}
