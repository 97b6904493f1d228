/*
 * Static lookups over the model tables keyed by id: findModelId turns a device name into an id by
 * prefix, then getModel and getPortSettings read that id's entries. An unmatched name gives -1,
 * and both getters return null for -1.
 */
package es.valrarex.printerplus.connection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import app.printer.command.PrinterFactory;

public class PortTypes {
	private static final SparseArray<String> titles = new ModelTitleMap();
	private static final SparseArray<PrinterFactory.PrinterModel> types = new ModelTypeMap();
	private static final SparseArray<String> portSettings = new ModelFamilyMap();
	private static final SparseArray<String[]> prefixes = new ModelPrefixMap();
	private static final SparseBooleanArray supported = new ModelSupportMap();

	/**
	 * Scans ids in ascending key order and returns the first whose prefix starts the name.
	 * Example: "STAR L204-xyz" matches the second prefix of id 12 and returns 12.
	 */
	public static int findModelId(String name)
	{
		for (int i = 0; i < prefixes.size(); ++i)
		{
			String[] names = prefixes.valueAt(i);
			for (String item : names)
			{
				if (name.startsWith(item))
				{
					return prefixes.keyAt(i);
				}
			}
		}
		return -1;
	}

	public static PrinterFactory.PrinterModel getModel(int id)
	{
		return types.get(id);
	}

	public static String getPortSettings(int id) {
		return portSettings.get(id);
	}
}
