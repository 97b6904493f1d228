/*
 * Gives writeDensityCommand its final mode byte for each of two fonts.
 */
package app.printer.command;

import app.printer.command.CommandBuilder.Font;

import java.util.HashMap;

final class ModeByteMap extends HashMap<Font, Byte> {
    ModeByteMap() {
        put(Font.No1, (byte) 7);
        put(Font.No2, (byte) 26);
    }
}
