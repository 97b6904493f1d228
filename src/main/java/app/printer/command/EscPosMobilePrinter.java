/*
 * Command writer for the EscPosMobile model that appends to the inherited commands list through
 * static helpers: cuts go to escPosMobileCut, intensity to writeNoOp, images to mobileImage and
 * job end to endJob.
 */
package app.printer.command;

class EscPosMobilePrinter extends CommandPrinter {

    /**
     * Passed to mobileImage on each image write; reset sets it back to false.
     */
    private boolean bitImageMode = false;

    @Override
    public void cut(CutType cutType) {
        CutCommands.escPosMobileCut(commands, cutType);
    }

    @Override
    public void writeCommand(Font fontType, int density) {
        ImageCommandBuilder.writeNoOp(commands, fontType, density);
    }

    @Override
    protected void writeImage(RasterImage raster, int width, boolean cut) {
        ImageCommands.mobileImage(commands, raster, width, cut, bitImageMode);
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
