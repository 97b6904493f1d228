package app.printer.command;

class EscPosPrinter extends CommandPrinter {

    private boolean bitImageMode = false;

    @Override
    public void cut(CutType cutType) {
        CutCommands.gsCut(commands, cutType);
    }

    @Override
    public void setFontType(Font fontType, int lineSpacing) {
        FontCommands.escFont(commands, fontType, lineSpacing);
    }

    @Override
    protected void printRaster(RasterImage raster, int lineBlend, boolean compress) {
        if (!bitImageMode) {
            ImageCommands.escRaster(commands, raster, lineBlend, compress);
        } else {
            ImageCommands.escBitImage(commands, raster, lineBlend, compress);
        }
    }

    @Override
    public void reset() {
        ResetCommands.escReset(commands);
        bitImageMode = false;
    }

    @Override
    public void endDocument() {
        FeedCommands.endJob(commands);
    }
}
