/*
 * Holds one printer status reply: up to 64 raw bytes and the flags and counters decoded from them,
 * with clone giving a copy whose raw array is separate from the original's.
 */
package app.printer.net;

/**
 * A printer's status: the raw bytes it answered and the flags decoded from them.
 */
public class PrinterStatus implements Cloneable {
    public byte[] raw = new byte[64];
    public int rawLength;

    public boolean coverOpen;
    public boolean offline;
    public boolean compulsionSwitch;
    public boolean overTemp;
    public boolean unrecoverableError;
    public boolean cutterError;
    public boolean mechError;
    public boolean headThermistorError;
    public boolean receiveBufferOverflow;
    public boolean pageModeCmdError;
    public boolean blackMarkError;
    public boolean presenterPaperJamError;
    public boolean headUpError;
    public boolean voltageError;
    public boolean receiptBlackMarkDetection;
    public boolean receiptPaperEmpty;
    public boolean receiptPaperNearEmptyInner;
    public boolean receiptPaperNearEmptyOuter;
    public boolean presenterPaperPresent;
    public boolean peelerPaperPresent;
    public boolean stackerFull;
    public boolean slipTOF;
    public boolean slipCOF;
    public boolean slipBOF;
    public boolean slipPaperPresent;
    public boolean validationPaperPresent;
    public boolean etbAvailable;
    public boolean checkedBlockAvailable;
    public boolean drawerOpen;
    public int etbCounter;
    public int presenterState;
    public int jobState;

    @Override
    public Object clone() {
        try {
            PrinterStatus copy = (PrinterStatus) super.clone();
            // super.clone copies fields shallowly, so without this line the copy and the original
            // would share one raw array, and a write to either would show in both.
            copy.raw = raw.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable; the AssertionError marks that,
            // so clone needs no checked exception and callers need no catch.
            throw new AssertionError(e);
        }
    }
}
