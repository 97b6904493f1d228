package app.printer.command;

class EscPosPrinter extends CommandPrinter {

    private boolean bitImageMode = false;

    @Override
    public void cut(CutType cutType) {
        CutCommands.gsCut(commands, cutType);
    }

    @Override
    public void writeCommand(Font fontType, int lineSpacing) {
        ImageCommandBuilder.writeIntensityCommand(commands, fontType, lineSpacing);
    }

    @Override
    protected void writeImage(RasterImage raster, int lineBlend, boolean compress) {
        if (!bitImageMode) {
            ImageCommands.escRaster(commands, raster, lineBlend, compress);
        } else {
            ImageCommands.escBitImage(commands, raster, lineBlend, compress);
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
