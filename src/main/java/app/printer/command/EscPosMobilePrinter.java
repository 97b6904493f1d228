package app.printer.command;

class EscPosMobilePrinter extends CommandPrinter {

    private boolean bitImageMode = false;

    @Override
    public void cut(CutType cutType) {
        CutCommands.escPosMobileCut(commands, cutType);
    }

    @Override
    public void setFontType(Font fontType, int lineSpacing) {
        FontCommands.mobileFont(commands, fontType, lineSpacing);
    }

    @Override
    protected void printRaster(RasterImage raster, int lineBlend, boolean compress) {
        ImageCommands.mobileImage(commands, raster, lineBlend, compress, bitImageMode);
    }

    @Override
    public void reset() {
        ResetCommands.mobileReset(commands);
        bitImageMode = false;
    }

    @Override
    public void endDocument() {
        FeedCommands.endJob(commands);
    }
}
