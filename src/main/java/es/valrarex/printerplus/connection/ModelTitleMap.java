package es.valrarex.printerplus.connection;

import android.util.SparseArray;

/**
 * A title for each known model: the first of its name prefixes.
 */
final class ModelTitleMap extends SparseArray<String> {
	ModelTitleMap() {
		SparseArray<String[]> prefixes = new ModelPrefixMap();
		for (int i = 0; i < prefixes.size(); i++) {
			// Takes element 0, so every prefix list must hold at least one name.
			put(prefixes.keyAt(i), prefixes.valueAt(i)[0]);
		}
	}
}
