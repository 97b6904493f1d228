/*
 * A DrawerEntry that also carries a string tag, given at construction and read back through
 * getTag.
 */
package es.valrarex.printerplus.Adapter;

public class TaggedMenuItem extends DrawerEntry {

    private String tag;

    public TaggedMenuItem(int resId, int activeResId, String title, String tag) {
        super(resId, activeResId, title);
        this.tag = tag;
    }

    public String getTag(){
        return this.tag;
    }

}
