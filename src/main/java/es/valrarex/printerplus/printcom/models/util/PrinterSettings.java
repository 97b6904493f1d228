package es.valrarex.printerplus.printcom.models.util;

import java.io.Serializable;

/**
 * The printer width in inches, as stored in the settings data file.
 */
public class PrinterSettings implements Serializable {
    /**
     * Fixed so that settings files written earlier stay readable.
     */
    private static final long serialVersionUID = 1L;

    private int mWidth;

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }
}
