/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package es.valrarex.printerplus;

import android.support.v4.content.FileProvider;

public class GenFileProvider extends FileProvider {
}
