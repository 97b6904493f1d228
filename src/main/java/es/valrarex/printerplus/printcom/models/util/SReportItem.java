package es.valrarex.printerplus.printcom.models.util;

import java.io.Serializable;

/**
 * One command of a report: its id key and its parameters. getParams() returns the live array, so a
 * caller may rewrite a parameter in place.
 */
public class SReportItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int idKey;
    private String[] params;

    public SReportItem(int idKey, String... params) {
        this.idKey = idKey;
        // Called with no parameters, params is an empty array, not null.
        this.params = params;
    }

    public int getIdKey() {
        return idKey;
    }

    public String[] getParams() {
        return params;
    }
}
