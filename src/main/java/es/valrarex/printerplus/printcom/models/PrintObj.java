package es.valrarex.printerplus.printcom.models;

/**
 * One row of the report editor: the item type (StoragePaths.PrintItemType id), the label shown
 * for it and the commands it prints.
 */
public class PrintObj {
    private int imgid;
    private String desctext;
    private StructReport msr;

    public PrintObj() {
    }

    public PrintObj(int imgid, String desctext, StructReport msr) {
        this.imgid = imgid;
        this.desctext = desctext;
        this.msr = msr;
    }

    public int getImgid() {
        return imgid;
    }

    public String getDesctext() {
        return desctext;
    }

    public void setDesctext(String desctext) {
        this.desctext = desctext;
    }

    public StructReport getMsr() {
        return msr;
    }

    public void setMsr(StructReport msr) {
        this.msr = msr;
    }

    /**
     * Copies the type, label and commands of another row into this one.
     */
    public void setObjData(PrintObj other) {
        this.imgid = other.imgid;
        this.desctext = other.desctext;
        // Shares the other row's StructReport instead of copying it, so a change to its commands
        // shows in both rows.
        this.msr = other.msr;
    }
}
