/*
 * Command writer that cuts through starCut and draws images with writeToggle; reset appends an
 * empty line entry and clears imageDrawn. Unlike the other writers, endDocument ends with
 * FeedCommands.feed instead of startJob.
 */
package app.printer.command;

class ToggleCommandWriter extends CommandPrinter {
    private boolean imageDrawn = false;

    ToggleCommandWriter() {
    }

    @Override
    public void cut(CutType cutType) {
        CutCommands.starCut(this.commands, cutType);
    }

    @Override
    public void writeCommand(Font font, int density) {
        ImageCommandBuilder.writeDensityCommand(this.commands, font, density);
    }

    @Override
    protected void writeImage(RasterImage image, int width, boolean cut) {
        BitmapWriter.writeToggle(this.commands, image, width, cut);
        // Set after the write, so the flag is true once any image has been drawn since the last
        // reset.
        this.imageDrawn = true;
    }

    @Override
    public void reset() {
        EmptyPageCommands.addEmptyLine(this.commands);
        this.imageDrawn = false;
    }

    @Override
    public void endDocument() {
        FeedCommands.feed(this.commands);
    }
}
