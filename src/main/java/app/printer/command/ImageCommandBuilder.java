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
        int density2 = density / 10;
        if (density2 < 1) {
            density2 = 1;
        }
        if (density2 > 127) {
            density2 = 127;
        }
        int index = 0 + 1;
        bytes[0] = 27;
        int index2 = index + 1;
        bytes[index] = 7;
        int index3 = index2 + 1;
        bytes[index2] = (byte) density2;
        bytes[index3] = (byte) density2;
        bytes[index3 + 1] = modeMap.get(font).byteValue();
        commands.add(bytes);
    }

    // ESC 112 command: the mode byte of the font, then the density byte twice
    static void writeIntensityCommand(List<byte[]> commands, Font font, int density) {
        byte[] bytes = new byte[5];
        Map<Font, Byte> modeMap = new SecondModeByteMap();
        int density2 = density / 2;
        if (density2 < 1) {
            density2 = 1;
        }
        if (density2 > 255) {
            density2 = 255;
        }
        int index = 0 + 1;
        bytes[0] = 27;
        int index2 = index + 1;
        bytes[index] = 112;
        int index3 = index2 + 1;
        bytes[index2] = modeMap.get(font).byteValue();
        int index4 = index3 + 1;
        bytes[index3] = (byte) density2;
        bytes[index4] = (byte) density2;
        commands.add(bytes);
    }

    static void writeNoOp(List<byte[]> commands, Font font, int density) {
    }
}
