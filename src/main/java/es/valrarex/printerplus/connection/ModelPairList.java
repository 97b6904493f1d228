package es.valrarex.printerplus.connection;

import android.util.Pair;

import app.printer.command.b_2;

import java.util.ArrayList;

final class ModelPairList extends ArrayList<Pair<b_2.c_2, Integer>> {
	ModelPairList() {
		add(new Pair<b_2.c_2, Integer>(b_2.c_2.StarPRNT, 0));
		add(new Pair<b_2.c_2, Integer>(b_2.c_2.StarLine, 1));
		add(new Pair<b_2.c_2, Integer>(b_2.c_2.StarGraphic, 2));
		add(new Pair<b_2.c_2, Integer>(b_2.c_2.StarDotImpact, 3));
		add(new Pair<b_2.c_2, Integer>(b_2.c_2.EscPos, 4));
		add(new Pair<b_2.c_2, Integer>(b_2.c_2.EscPosMobile, 5));
		add(new Pair<b_2.c_2, Integer>(b_2.c_2.None, 6));
		add(new Pair<b_2.c_2, Integer>(b_2.c_2.StarPRNTL, 7));
	}
}
