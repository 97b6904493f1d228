/*
 * Pairs eight PrinterFactory models with 0 through 7 in insertion order, so each pair's list index
 * equals its integer. This numbering differs from the model ids in the SparseArray tables: id 7
 * there maps to EscPosMobile, while pair 7 here holds StarPRNTL.
 */
package es.valrarex.printerplus.connection;

import android.util.Pair;

import app.printer.command.PrinterFactory;

import java.util.ArrayList;

final class ModelPairList extends ArrayList<Pair<PrinterFactory.PrinterModel, Integer>> {
	ModelPairList() {
		add(new Pair<PrinterFactory.PrinterModel, Integer>(PrinterFactory.PrinterModel.StarPRNT, 0));
		add(new Pair<PrinterFactory.PrinterModel, Integer>(PrinterFactory.PrinterModel.StarLine, 1));
		add(new Pair<PrinterFactory.PrinterModel, Integer>(PrinterFactory.PrinterModel.StarGraphic, 2));
		add(new Pair<PrinterFactory.PrinterModel, Integer>(PrinterFactory.PrinterModel.StarDotImpact, 3));
		add(new Pair<PrinterFactory.PrinterModel, Integer>(PrinterFactory.PrinterModel.EscPos, 4));
		add(new Pair<PrinterFactory.PrinterModel, Integer>(PrinterFactory.PrinterModel.EscPosMobile, 5));
		add(new Pair<PrinterFactory.PrinterModel, Integer>(PrinterFactory.PrinterModel.None, 6));
		add(new Pair<PrinterFactory.PrinterModel, Integer>(PrinterFactory.PrinterModel.StarPRNTL, 7));
	}
}
