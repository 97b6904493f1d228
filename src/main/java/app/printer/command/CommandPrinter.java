/*
 * Base for the printer command writers: each call appends byte arrays to one shared list in call
 * order, and getData joins them into a single buffer. Subclasses choose the bytes through
 * writeCommand and writeImage, while printImage and setFontType only fill in default arguments for
 * them.
 */
package app.printer.command;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

abstract class CommandPrinter implements CommandBuilder {

    List<byte[]> commands = new ArrayList<>();

    public abstract void writeCommand(Font font, int density);

    protected abstract void writeImage(RasterImage image, int width, boolean cut);

    CommandPrinter() {
    }

    @Override
    public void printImage(Bitmap bitmap, boolean mono) {
        // Width -1, scaling on and no rotation; the image is then written with width 0 and a cut.
        addBitmapWithOptions(bitmap, mono, -1, true, Rotation.Normal);
    }

    public void addBitmapWithOptions(Bitmap bitmap, boolean mono, int width, boolean scale, Rotation rotation) {
        writeImage(new RasterImage(bitmap, mono, width, scale, rotation), 0, true);
    }

    @Override
    public void setFontType(Font mode) {
        // The writers shown pass this to writeDensityCommand, where 200 becomes level 20.
        writeCommand(mode, 200);
    }

    @Override
    public byte[] getData() {
        // The first pass sizes the buffer once, and the second copies each array at its offset:
        // arrays of 5 and 3 bytes give 8 bytes, with the second starting at index 5.
        int length = 0;
        for (byte[] command : this.commands) {
            length += command.length;
        }
        byte[] data = new byte[length];
        int position = 0;
        for (byte[] command : this.commands) {
            System.arraycopy(command, 0, data, position, command.length);
            position += command.length;
        }
        return data;
    }
}
