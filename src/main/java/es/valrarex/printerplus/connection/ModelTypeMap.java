/*
 * Maps model ids to the PrinterFactory model returned by PortTypes.getModel, covering ids 0
 * through 19. Several ids share a model: 1, 3, 4 and 5 give StarLine, 7–11 give EscPosMobile, and
 * 12 and 14–18 give StarPRNT, while only 19 gives StarPRNTL. For an id not put here, get returns
 * null.
 */
package es.valrarex.printerplus.connection;

import android.util.SparseArray;

import app.printer.command.PrinterFactory;

final class ModelTypeMap extends SparseArray<PrinterFactory.PrinterModel> {
	ModelTypeMap() {
		put(0, PrinterFactory.PrinterModel.StarPRNT);
		put(1, PrinterFactory.PrinterModel.StarLine);
		put(2, PrinterFactory.PrinterModel.StarGraphic);
		put(3, PrinterFactory.PrinterModel.StarLine);
		put(4, PrinterFactory.PrinterModel.StarLine);
		put(5, PrinterFactory.PrinterModel.StarLine);
		put(6, PrinterFactory.PrinterModel.StarDotImpact);
		put(7, PrinterFactory.PrinterModel.EscPosMobile);
		put(8, PrinterFactory.PrinterModel.EscPosMobile);
		put(9, PrinterFactory.PrinterModel.EscPosMobile);
		put(10, PrinterFactory.PrinterModel.EscPosMobile);
		put(11, PrinterFactory.PrinterModel.EscPosMobile);
		put(12, PrinterFactory.PrinterModel.StarPRNT);
		put(19, PrinterFactory.PrinterModel.StarPRNTL);
		put(13, PrinterFactory.PrinterModel.EscPos);
		put(14, PrinterFactory.PrinterModel.StarPRNT);
		put(15, PrinterFactory.PrinterModel.StarPRNT);
		put(16, PrinterFactory.PrinterModel.StarPRNT);
		put(17, PrinterFactory.PrinterModel.StarPRNT);
		put(18, PrinterFactory.PrinterModel.StarPRNT);
	}
}
