package es.valrarex.printerplus.connection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

/**
 * Models flagged as supported: those with a known emulation.
 */
final class ModelSupportMap extends SparseBooleanArray {
	ModelSupportMap() {
		SparseArray<?> types = new ModelTypeMap();
		for (int i = 0; i < types.size(); i++) {
			// Every model in ModelTypeMap reads true; any other model reads false by default.
			put(types.keyAt(i), true);
		}
	}
}
