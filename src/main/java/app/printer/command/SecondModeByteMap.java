/*
 * Gives writeIntensityCommand the mode byte it writes right after the command bytes.
 */
package app.printer.command;

import app.printer.command.CommandBuilder.Font;

import java.util.HashMap;

final class SecondModeByteMap extends HashMap<Font, Byte> {
    SecondModeByteMap() {
        put(Font.No1, (byte) 48);
        put(Font.No2, (byte) 49);
    }
}
