/*
 * An interface that declares no methods.
 */
package es.valrarex.printerplus.c;

public interface PrinterListener {
}
