package app.printer.command;

import java.util.List;

/**
 * ESC/POS image commands for a RasterImage. A RasterImage holds the picture turned on its side:
 * its width counts the picture's rows and isBlack(column, row) reads one dot.
 */
class ImageCommands {

    /** GS v 0: the picture as one raster block. */
    static void escRaster(List<byte[]> commands, RasterImage image, int width, boolean cut) {
        int rows = image.getWidth(), columns = image.getHeight(), bytesPerRow = (columns + 7) / 8;
        // An 8-byte GS v 0 header, then bytesPerRow data bytes for every row.
        byte[] command = new byte[8 + bytesPerRow * rows];
        // Mode 0, then the bytes per row and the row count, each as a low/high byte pair. A height
        // of 576 dots gives 72 bytes per row, sent as 0x48, 0x00.
        System.arraycopy(new byte[]{0x1d, 0x76, 0x30, 0x00, (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) rows, (byte) (rows >> 8)}, 0, command, 0, 8);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                if (image.isBlack(column, row)) command[8 + row * bytesPerRow + column / 8] |= (byte) (0x80 >> (column % 8));
            }
        }
        commands.add(command);
    }

    /** ESC * 33: the picture in bands of 24 rows, three bytes for each column of a band. */
    static void escBitImage(List<byte[]> commands, RasterImage image, int width, boolean cut) {
        int rows = image.getWidth(), columns = image.getHeight();
        // ESC 3 24 sets the line spacing to 24 dots, so each band starts where the last one ended.
        commands.add(new byte[]{0x1b, 0x33, 24});
        for (int top = 0; top < rows; top += 24) {
            // A 5-byte ESC * header, three bytes per column, and a closing LF that prints the band
            // and feeds it.
            byte[] band = new byte[5 + 3 * columns + 1];
            System.arraycopy(new byte[]{0x1b, 0x2a, 33, (byte) columns, (byte) (columns >> 8)}, 0, band, 0, 5);
            for (int column = 0; column < columns; column++) {
                // The last band may hold fewer than 24 rows; its missing dots stay white.
                for (int dot = 0; dot < 24 && top + dot < rows; dot++) {
                    // dot / 8 picks one of the column's three bytes. The top dot of the band is
                    // the high bit of the first byte.
                    if (image.isBlack(column, top + dot)) band[5 + 3 * column + dot / 8] |= (byte) (0x80 >> (dot % 8));
                }
            }
            band[band.length - 1] = 0x0a;
            commands.add(band);
        }
    }

    static void mobileImage(List<byte[]> commands, RasterImage image, int width, boolean cut, boolean bitImageMode) {
        if (bitImageMode) {
            escBitImage(commands, image, width, cut);
        } else {
            escRaster(commands, image, width, cut);
        }
    }
}
