package es.valrarex.printerplus.Adapter;

import java.util.Comparator;

import es.valrarex.printerplus.d.FileEntry;

/**
 * Comparator for FileEntry.
 *
 */
class PrintItemComparator implements Comparator<FileEntry> {

    final FileGridAdapter owner;

    /**
     * Constructs an FileEntry Comparator
     *
     * @param owner the owner adapter
     */
    PrintItemComparator(FileGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(FileEntry f1, FileEntry f2) {
        // Entries of the same type sort by name; type 13105 sorts before type 13104
        if ((f1.getType() == 13105 && f2.getType() == 13105) ||
                (f1.getType() == 13104 && f2.getType() == 13104)) {
            // Names are compared case-insensitively by uppercasing both before comparing.
            return f1.getName().toUpperCase().compareTo(f2.getName().toUpperCase());
        } else if (f1.getType() == 13104 && f2.getType() == 13105) {
            return 1;
        } else {
            // Every other pair returns -1, including 13105 before 13104 and pairs of any other
            // types, so the order is not symmetric for those.
            return -1;
        }
    }
}
