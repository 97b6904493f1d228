/*
 * Gson type token capturing ArrayList of PrintObj, so Gson keeps the element type when reading or
 * writing such a list.
 */
package es.valrarex.printerplus;

import es.valrarex.printerplus.printcom.models.PrintObj;

import java.util.ArrayList;

class PrintObjListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<PrintObj>> {

    final DialogEditReport report;

    PrintObjListTypeToken(DialogEditReport report) {
        this.report = report;
    }

}
