/*
 * Static helpers that append one cut request per call to a shared command list, choosing its bytes
 * by CutType from a lookup map built fresh on each call.
 */
package app.printer.command;

import java.util.List;
import java.util.Map;

class CutCommands {

    /**
     * Appends one four-byte entry whose last byte is the EscCutCodeMap code; that map holds all
     * four CutType values, so the unboxing never meets null.
     */
    static void escCut(List<byte[]> commands, CommandBuilder.CutType cutType) {
        Map<CommandBuilder.CutType, Byte> escCutCode = new EscCutCodeMap();
        commands.add(new byte[]{0x0a, 0x1b, 0x64, escCutCode.get(cutType).byteValue()});
    }

    /**
     * Appends six list entries, with the StarCutMap sequence for cutType in the second and fifth.
     */
    static void starCut(List<byte[]> commands, CommandBuilder.CutType cutType) {
        Map<CommandBuilder.CutType, byte[]> starCutCode = new StarCutMap();
        commands.add(new byte[]{});
        commands.add(starCutCode.get(cutType));
        commands.add(new byte[]{});
        commands.add(new byte[]{});
        commands.add(starCutCode.get(cutType));
        commands.add(new byte[]{});
    }

    /**
     * Works like escCut, but the entry is five bytes long, takes its code from GsCutCodeMap and
     * ends with a zero byte.
     */
    static void gsCut(List<byte[]> commands, CommandBuilder.CutType cutType) {
        Map<CommandBuilder.CutType, Byte> gsCutCode = new GsCutCodeMap();
        commands.add(new byte[]{0x0a, 0x1d, 0x56, gsCutCode.get(cutType).byteValue(), 0x00});
    }

    static void escPosMobileCut(List<byte[]> commands, CommandBuilder.CutType cutType) {
        switch (cutType) {
            case FullCutWithFeed:
            case PartialCutWithFeed:
                commands.add(new byte[]{});
                break;
            default:
                commands.add(new byte[]{});
                break;
        }
        commands.add(new byte[]{});
    }
}
