package app.printer.command;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

abstract class CommandPrinter implements CommandBuilder {

    List<byte[]> commands = new ArrayList<>();

    public abstract void writeCommand(Font font, int flag);

    protected abstract void writeImage(RasterImage rasterImage, int i, boolean z);

    CommandPrinter() {
    }

    @Override
    public void printImage(Bitmap bitmap, boolean cut) {
        addBitmapWithOptions(bitmap, cut, -1, true, Rotation.Normal);
    }

    public void addBitmapWithOptions(Bitmap bitmap, boolean align, int width, boolean scale, Rotation rotation) {
        writeImage(new RasterImage(bitmap, align, width, scale, rotation), 0, true);
    }

    @Override
    public void setFontType(Font mode) {
        writeCommand(mode, 200);
    }

    @Override
    public byte[] getData() {
        int commandLength = 0;
        for (byte[] command : this.commands) {
            commandLength += command.length;
        }
        byte[] input = new byte[commandLength];
        int position = 0;
        for (byte[] command2 : this.commands) {
            System.arraycopy(command2, 0, input, position, command2.length);
            position += command2.length;
        }
        return input;
    }
}
