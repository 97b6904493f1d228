/*
 * An empty subclass of android.os.Handler that adds no behaviour.
 */
package es.valrarex.printerplus.b;

import android.os.Handler;

public class PrinterHandler extends Handler {
}
