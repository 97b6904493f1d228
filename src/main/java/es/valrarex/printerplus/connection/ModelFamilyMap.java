/*
 * Maps model ids to the string returned by PortTypes.getPortSettings; get returns null for an id
 * not put here, such as 20.
 */
package es.valrarex.printerplus.connection;

import android.util.SparseArray;

final class ModelFamilyMap extends SparseArray<String> {
	ModelFamilyMap() {
		put(0, "");
		put(1, "");
		put(2, "");
		put(3, "");
		put(4, "");
		put(5, "");
		put(6, "");
		put(7, "mini");
		put(8, "mini");
		put(9, "mini");
		put(10, "mini");
		put(11, "mini");
		put(12, "Portable");	// L200
		put(19, "Portable");	// L300
		put(13, "escpos");	// BSC10
		put(14, "Portable");
		put(15, "Portable");
		put(16, "Portable");
		put(17, "Portable");
		put(18, "Portable");
	}
}
