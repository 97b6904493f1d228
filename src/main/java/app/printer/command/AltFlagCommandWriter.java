/*
 * Builds printer command bytes by appending to the inherited commands list: cuts use the ESC cut
 * form, font settings go through the density command, reset adds one empty entry and clears
 * imageDrawn, and endDocument appends the job-start commands, so getData returns them in call
 * order.
 */
package app.printer.command;

class AltFlagCommandWriter extends CommandPrinter {
    private boolean imageDrawn = false;

    AltFlagCommandWriter() {
    }

    @Override
    public void cut(CutType cutType) {
        CutCommands.escCut(this.commands, cutType);
    }

    @Override
    public void writeCommand(Font font, int density) {
        ImageCommandBuilder.writeDensityCommand(this.commands, font, density);
    }

    @Override
    protected void writeImage(RasterImage image, int width, boolean cut) {
        // writeAltFirst is chosen while imageDrawn is false; otherwise writeRepeat is used.
        if (!this.imageDrawn) {
            BitmapWriter.writeAltFirst(this.commands, image, width, cut);
        } else {
            BitmapWriter.writeRepeat(this.commands, image, width, cut);
        }
    }

    @Override
    public void reset() {
        EmptyPageCommands.addEmptyBlock(this.commands);
        this.imageDrawn = false;
    }

    @Override
    public void endDocument() {
        FeedCommands.startJob(this.commands);
    }
}
