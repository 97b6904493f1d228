/*
 * Command writer for the EscPos model that appends to the inherited commands list through static
 * helpers, cutting with gsCut and choosing the image encoding on each writeImage call.
 */
package app.printer.command;

class EscPosPrinter extends CommandPrinter {

    /**
     * When true, writeImage uses escBitImage, and when false, escRaster; reset clears it to false
     * along with adding an empty block.
     */
    private boolean bitImageMode = false;

    @Override
    public void cut(CutType cutType) {
        CutCommands.gsCut(commands, cutType);
    }

    @Override
    public void writeCommand(Font fontType, int density) {
        ImageCommandBuilder.writeIntensityCommand(commands, fontType, density);
    }

    @Override
    protected void writeImage(RasterImage raster, int width, boolean cut) {
        if (!bitImageMode) {
            ImageCommands.escRaster(commands, raster, width, cut);
        } else {
            ImageCommands.escBitImage(commands, raster, width, cut);
        }
    }

    @Override
    public void reset() {
        EmptyPageCommands.addEmptyBlock(commands);
        bitImageMode = false;
    }

    @Override
    public void endDocument() {
        FeedCommands.endJob(commands);
    }
}
