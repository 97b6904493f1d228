package app.printer.command;

class EscPosMobilePrinter extends CommandPrinter {

    private boolean bitImageMode = false;

    @Override
    public void cut(CutType cutType) {
        CutCommands.escPosMobileCut(commands, cutType);
    }

    @Override
    public void writeCommand(Font fontType, int lineSpacing) {
        ImageCommandBuilder.writeNoOp(commands, fontType, lineSpacing);
    }

    @Override
    protected void writeImage(RasterImage raster, int lineBlend, boolean compress) {
        ImageCommands.mobileImage(commands, raster, lineBlend, compress, bitImageMode);
    }

    @Override
    public void reset() {
        EmptyPageCommands.addEmptyLine(commands);
        bitImageMode = false;
    }

    @Override
    public void endDocument() {
        FeedCommands.endJob(commands);
    }
}
