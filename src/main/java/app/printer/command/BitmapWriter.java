package app.printer.command;

import java.util.List;

/**
 * Raster rows of a RasterImage for the Star emulations: each row is sent as 'b' with its length
 * and its bits. The variants differ only in the framing their emulation sends around the rows,
 * which lives in the begin and end commands of EmptyPageCommands and FeedCommands.
 */
class BitmapWriter {

    private static void writeRows(List<byte[]> commands, RasterImage image) {
        // The image is stored on its side, so its width counts the rows sent and its height the
        // dots in a row. Dots are packed 8 to a byte, rounding up: 384 dots make 48 bytes.
        int rows = image.getWidth(), columns = image.getHeight(), bytesPerRow = (columns + 7) / 8;
        for (int row = 0; row < rows; row++) {
            byte[] line = new byte[3 + bytesPerRow];
            line[0] = 'b';
            line[1] = (byte) bytesPerRow;
            // The row length goes low byte first: 48 is sent as 48, 0.
            line[2] = (byte) (bytesPerRow >> 8);
            for (int column = 0; column < columns; column++) {
                // The most significant bit is the leftmost dot of each group of eight.
                if (image.isBlack(column, row)) line[3 + column / 8] |= (byte) (0x80 >> (column % 8));
            }
            commands.add(line);
        }
    }

    static void writeFirst(List<byte[]> commands, RasterImage image, int width, boolean cut) {
        writeRows(commands, image);
    }

    static void writeAltFirst(List<byte[]> commands, RasterImage image, int width, boolean cut) {
        writeRows(commands, image);
    }

    static void writeRepeat(List<byte[]> commands, RasterImage image, int width, boolean cut) {
        writeRows(commands, image);
    }

    static void writeStandard(List<byte[]> commands, RasterImage image, int width, boolean cut) {
        writeRows(commands, image);
    }

    static void writeToggle(List<byte[]> commands, RasterImage image, int width, boolean cut) {
        writeRows(commands, image);
    }
}
