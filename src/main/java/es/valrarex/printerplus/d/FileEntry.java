package es.valrarex.printerplus.d;

/**
 * A row of the file picker: its path, its name and its type, 13105 folder, 13104 file or 13106 the
 * row that goes up to the parent folder.
 */
public class FileEntry {
    private final String path;
    private final String name;
    private final int type;

    /**
     * The type is stored as given, without checking it is one of the three codes.
     */
    public FileEntry(String path, String name, int type) {
        this.path = path;
        this.name = name;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
