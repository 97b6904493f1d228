package es.valrarex.printerplus.connection;

import android.util.SparseArray;

import app.printer.command.b_2;

final class ModelTypeMap extends SparseArray<b_2.c_2> {
	ModelTypeMap() {
		put(0, b_2.c_2.StarPRNT);
		put(1, b_2.c_2.StarLine);
		put(2, b_2.c_2.StarGraphic);
		put(3, b_2.c_2.StarLine);
		put(4, b_2.c_2.StarLine);
		put(5, b_2.c_2.StarLine);
		put(6, b_2.c_2.StarDotImpact);
		put(7, b_2.c_2.EscPosMobile);
		put(8, b_2.c_2.EscPosMobile);
		put(9, b_2.c_2.EscPosMobile);
		put(10, b_2.c_2.EscPosMobile);
		put(11, b_2.c_2.EscPosMobile);
		put(12, b_2.c_2.StarPRNT);
		put(19, b_2.c_2.StarPRNTL);
		put(13, b_2.c_2.EscPos);
		put(14, b_2.c_2.StarPRNT);
		put(15, b_2.c_2.StarPRNT);
		put(16, b_2.c_2.StarPRNT);
		put(17, b_2.c_2.StarPRNT);
		put(18, b_2.c_2.StarPRNT);
	}
}
