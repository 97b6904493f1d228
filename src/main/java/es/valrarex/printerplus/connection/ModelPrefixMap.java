/*
 * Maps model ids to device-name prefixes that PortTypes.findModelId tests with startsWith. Only
 * ids 0–6, 12, 13 and 19 have entries, and SparseArray keeps its keys sorted, so lookups scan 0–6,
 * then 12, 13 and 19, and the first match wins.
 */
package es.valrarex.printerplus.connection;

import android.util.SparseArray;

final class ModelPrefixMap extends SparseArray<String[]> {
	ModelPrefixMap() {
		put(0, new String[] { "STAR mPOP-", "mPOP" });
		put(1, new String[] { "FVP10 (STR_T-001)", "Star FVP10" });
		put(2, new String[] { "TSP113", "TSP143", "TSP100-", "Star TSP113", "Star TSP143" });
		put(3, new String[] { "TSP654II (STR_T-001)", "TSP654 (STR_T-001)", "TSP651 (STR_T-001)" });
		put(4, new String[] { "TSP743II (STR_T-001)", "TSP743 (STR_T-001)" });
		put(5, new String[] { "TSP847II (STR_T-001)", "TSP847 (STR_T-001)" });
		put(6, new String[] { "SP712 (STR-001)", "SP717 (STR-001)", "SP742 (STR-001)", "SP747 (STR-001)" });
		put(12, new String[] { "STAR L200-", "STAR L204-" });
		put(19, new String[] { "STAR L300-", "STAR L304-" });
		put(13, new String[] { "BSC10", "Star BSC10" });
	}
}
