/*
 * Lookup for starCut with an entry for each of the four CutType values; starCut rebuilds it, with
 * new arrays, on every call.
 */
package app.printer.command;

import java.util.HashMap;

final class StarCutMap extends HashMap<CommandBuilder.CutType, byte[]> {
    StarCutMap() {
        put(CommandBuilder.CutType.FullCut, new byte[]{});
        put(CommandBuilder.CutType.PartialCut, new byte[]{});
        put(CommandBuilder.CutType.FullCutWithFeed, new byte[]{});
        put(CommandBuilder.CutType.PartialCutWithFeed, new byte[]{});
    }
}
