/*
 * Lookup for gsCut that gives every CutType a code byte; the two plain cuts share their codes with
 * EscCutCodeMap, and the two with-feed cuts differ.
 */
package app.printer.command;

import java.util.HashMap;

final class GsCutCodeMap extends HashMap<CommandBuilder.CutType, Byte> {

    GsCutCodeMap() {
        put(CommandBuilder.CutType.FullCut, (byte) 48);
        put(CommandBuilder.CutType.PartialCut, (byte) 49);
        put(CommandBuilder.CutType.FullCutWithFeed, (byte) 65);
        put(CommandBuilder.CutType.PartialCutWithFeed, (byte) 66);
    }
}
