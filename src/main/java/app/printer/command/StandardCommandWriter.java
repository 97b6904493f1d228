/*
 * Command writer without image state: every image goes through writeStandard, cuts use the ESC
 * form, fonts use the density command, reset appends one empty entry and endDocument appends the
 * job-start commands. All output builds up in the inherited list.
 */
package app.printer.command;

class StandardCommandWriter extends CommandPrinter {
    StandardCommandWriter() {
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
        BitmapWriter.writeStandard(this.commands, image, width, cut);
    }

    @Override
    public void reset() {
        EmptyPageCommands.addEmptyBlock(this.commands);
    }

    @Override
    public void endDocument() {
        FeedCommands.startJob(this.commands);
    }
}
