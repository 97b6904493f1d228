package es.valrarex.printerplus.Adapter;

/**
 * A drawer row: its icon, the icon it shows when selected, and its title.
 */
public class DrawerEntry {
    private final int iconResId;
    private final int selectedIconResId;
    private final String title;

    /**
     * Every field is set once, here. The icons are resource ids.
     */
    public DrawerEntry(int iconResId, int selectedIconResId, String title) {
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getSelectedIconResId() {
        return selectedIconResId;
    }

    public String getTitle() {
        return title;
    }
}
