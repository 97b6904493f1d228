/*
 * Lookup for escCut that gives each of the four CutType values its own code byte, filled in by the
 * constructor of every new instance.
 */
package app.printer.command;

import java.util.HashMap;

final class EscCutCodeMap extends HashMap<CommandBuilder.CutType, Byte> {
    EscCutCodeMap() {
        put(CommandBuilder.CutType.FullCut, (byte) 48);
        put(CommandBuilder.CutType.PartialCut, (byte) 49);
        put(CommandBuilder.CutType.FullCutWithFeed, (byte) 50);
        put(CommandBuilder.CutType.PartialCutWithFeed, (byte) 51);
    }
}
