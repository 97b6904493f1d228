/*
 * Exercises FileSearchActivity, an image picker over external storage, by tapping grid cells and
 * reading the result it sets. setUp writes three small PNGs, two at the storage root and one in a
 * subfolder. tap finds a cell by its entry name and clicks its view. names renders the grid as one
 * string, with '*' after each picked entry, so whole listings and selections are compared in a
 * single assertion. The tests cover multi-pick across folders with breadcrumb navigation, a
 * storage root that does not exist, and single pick followed by cancel.
 */
package es.valrarex.printerplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import es.valrarex.printerplus.d.FileEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileSearchTest {

    private File root;

    /**
     * Writes a real 4x4 PNG so the file is a decodable image, not an empty file, when the picker
     * lists images.
     */
    static void png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The root is Robolectric's external storage directory for this test.
        root = Environment.getExternalStorageDirectory();
        new File(root, "sub").mkdirs();
        png(new File(root, "a.png"));
        png(new File(root, "b.png"));
        png(new File(root, "sub/c.png"));
    }

    static FileSearchActivity open(boolean multiple) {
        // MULTIPLE allows several picks, and SEARCHFOR limits the listing to images.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSearchActivity.class)
                .putExtra("MULTIPLE", multiple).putExtra("SEARCHFOR", "images");
        return Robolectric.buildActivity(FileSearchActivity.class, intent).setup().get();
    }

    /** Taps the grid cell of the entry with that name. */
    static void tap(FileSearchActivity picker, String name) {
        GridView grid = picker.findViewById(R.id.afs_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((FileEntry) grid.getAdapter().getItem(i)).getName().equals(name)) {
                // The click goes to a freshly built cell view rather than through the grid, so the
                // picker must handle taps on the cell itself.
                grid.getAdapter().getView(i, null, grid).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The listed names, a picked one (its tile's tick shown) marked with "*". */
    static String names(FileSearchActivity picker) {
        GridView grid = picker.findViewById(R.id.afs_grid);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The tick is read from a newly built view, so it reflects the adapter's current
            // selection.
            boolean ticked = grid.getAdapter().getView(i, null, grid).findViewById(R.id.gidf_vi_tick).getVisibility() == View.VISIBLE;
            names.append(((FileEntry) grid.getAdapter().getItem(i)).getName()).append(ticked ? "* " : " ");
        }
        return names.toString().trim();
    }

    @Test
    public void browsesIntoTheSubfolderAndBackAndReturnsThePickedPaths() {
        FileSearchActivity picker = open(true);
        // The folder is listed before the files.
        assertEquals("sub a.png b.png", names(picker));
        tap(picker, "a.png");
        tap(picker, "sub");
        // Inside a subfolder, a ".." entry comes first for going back up.
        assertEquals(".. c.png", names(picker));
        ViewGroup crumbs = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.afs_rv_breadcrum)).getChildAt(0);
        // The breadcrumb bar shows one crumb for the root and one for "sub".
        assertEquals(2, crumbs.getChildCount());
        tap(picker, "c.png");
        // The count is 2 because the pick made at the root is kept after changing folder.
        assertEquals("2", ((TextView) picker.findViewById(R.id.fs_tv_count)).getText().toString());
        assertEquals(".. c.png*", names(picker));
        // The first crumb returns to the root, where a.png is still ticked.
        crumbs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sub a.png* b.png", names(picker));

        picker.findViewById(R.id.afs_btn_done).performClick();
        // Done sets result code 0 and returns both picked paths in FILES.
        assertEquals(0, shadowOf(picker).getResultCode());
        assertArrayEquals(new String[]{new File(root, "a.png").getPath(), new File(root, "sub/c.png").getPath()},
                shadowOf(picker).getResultIntent().getStringArrayExtra("FILES"));
    }

    @Test
    public void storageThatCannotBeListedOpensAnEmptyPicker() {
        // Points storage at a directory that does not exist, so listing fails and the grid stays
        // empty instead of the activity failing.
        ShadowEnvironment.setExternalStorageDirectory(new File(root, "unmounted").toPath());
        assertEquals("", names(open(false)));
    }

    @Test
    public void singlePickReplacesTheFirstAndBackCancels() {
        FileSearchActivity picker = open(false);
        tap(picker, "a.png");
        // In single mode, the second tap replaces the first, so only b.png comes back.
        tap(picker, "b.png");
        picker.findViewById(R.id.afs_btn_done).performClick();
        assertArrayEquals(new String[]{new File(root, "b.png").getPath()}, shadowOf(picker).getResultIntent().getStringArrayExtra("FILES"));

        FileSearchActivity cancelled = open(false);
        cancelled.onBackPressed();
        // Back sets the picker's own cancel code and no result intent.
        assertEquals(61937, shadowOf(cancelled).getResultCode());
        assertNull(shadowOf(cancelled).getResultIntent());
    }
}
