/*
 * Builds five-byte printer commands from a font and a density and appends each to the given list;
 * the two forms differ in divisor, clamp range, mode table and byte order.
 */
package app.printer.command;

import app.printer.command.CommandBuilder.Font;

import java.util.List;
import java.util.Map;

class ImageCommandBuilder {
    ImageCommandBuilder() {
    }

    // ESC 7 command: the density byte twice, then the mode byte of the font
    static void writeDensityCommand(List<byte[]> commands, Font font, int density) {
        byte[] bytes = new byte[5];
        Map<Font, Byte> modeMap = new ModeByteMap();
        // Density is divided by ten and clamped to 1..127: 200 gives 20, 5 gives 0 and is raised
        // to 1, and 2000 gives 200 and is cut to 127.
        int level = density / 10;
        if (level < 1) {
            level = 1;
        }
        if (level > 127) {
            level = 127;
        }
        bytes[0] = 27;
        bytes[1] = 7;
        bytes[2] = (byte) level;
        bytes[3] = (byte) level;
        // A font missing from the map yields null, and unboxing that into the byte throws
        // NullPointerException.
        bytes[4] = modeMap.get(font);
        commands.add(bytes);
    }

    // ESC 112 command: the mode byte of the font, then the density byte twice
    static void writeIntensityCommand(List<byte[]> commands, Font font, int density) {
        byte[] bytes = new byte[5];
        Map<Font, Byte> modeMap = new SecondModeByteMap();
        // Halved and clamped to 1..255; above 127 the byte cast keeps the same bits as a negative
        // value, so density 400 gives 200, which is stored as -56.
        int level = density / 2;
        if (level < 1) {
            level = 1;
        }
        if (level > 255) {
            level = 255;
        }
        bytes[0] = 27;
        bytes[1] = 112;
        bytes[2] = modeMap.get(font);
        bytes[3] = (byte) level;
        bytes[4] = (byte) level;
        commands.add(bytes);
    }

    static void writeNoOp(List<byte[]> commands, Font font, int density) {
    }
}
