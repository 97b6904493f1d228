/*
 * File chooser that builds a side drawer of storage locations, shows folder contents in a grid
 * with a breadcrumb row, and tracks how many files are selected. Intent extras MULTIPLE and
 * SEARCHFOR turn on multi-select and put a file name in the title. storageRoots is shared by
 * FileGridAdapter and BreadcrumbAdapter, both of which receive handler; SearchMessageHandler then
 * redraws the breadcrumbs, scrolls to their last entry or refreshes the selection count. Drawer
 * clicks, drawer open and close, the drawer toggle and the done button go to listener classes that
 * each receive this activity.
 */
package es.valrarex.printerplus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import es.valrarex.printerplus.Adapter.BreadcrumbAdapter;
import es.valrarex.printerplus.Adapter.DrawerEntry;
import es.valrarex.printerplus.Adapter.FileGridAdapter;
import es.valrarex.printerplus.Adapter.MenuItemAdapter;
import es.valrarex.printerplus.Adapter.TaggedMenuItem;
import es.valrarex.printerplus.d.FileEntry;

import java.io.File;
import java.util.ArrayList;

public class FileSearchActivity extends Activity {
    /**
     * Preset file name from SEARCHFOR; when empty the title is left as the layout defines it.
     */
    private String searchFor;
    /**
     * Location list shared by the grid and breadcrumb adapters; onCreate seeds it with the
     * external storage root.
     */
    ArrayList<FileEntry> storageRoots;
    /**
     * Drawer entries in order: storage root, then SD or USB folders, then each standard public
     * folder that is returned.
     */
    ArrayList<DrawerEntry> drawerItems;
    private ImageButton drawerButton;
    DrawerLayout drawerLayout;
    private Handler handler;
    private ListView drawerList;
    private TextView countView;
    private TextView titleView;
    private RecyclerView.LayoutManager layoutManager;
    private GridView grid;
    boolean searchDone;
    RecyclerView breadcrumbList;
    MenuItemAdapter drawerAdapter;
    FileGridAdapter gridAdapter;
    BreadcrumbAdapter breadcrumbAdapter;
    private boolean multipleSelect;
    private Button doneButton;

    /**
     * Reloads the grid before reading its selected count, so the label matches the adapter's fresh
     * state.
     */
    private void updateCount() {
        gridAdapter.reload();
        countView.setText(String.valueOf(gridAdapter.getSelectedCount()));
    }

    @Override
    public void onBackPressed() {
        // Result code 61937 is set before finishing, so the caller receives it instead of the
        // default canceled result.
        setResult(61937);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filesearch);
        handler = new SearchMessageHandler();
        storageRoots = new ArrayList<>();
        searchDone = false;
        // Both extras are read only when MULTIPLE is present; SEARCHFOR without MULTIPLE is
        // ignored.
        if (getIntent().hasExtra("MULTIPLE")) {
            multipleSelect = getIntent().getExtras().getBoolean("MULTIPLE", false);

            searchFor = getIntent().getExtras().getString("SEARCHFOR", "");
        } else {
            multipleSelect = false;
            searchFor = "";
        }

        grid = (GridView) findViewById(R.id.afs_grid);
        breadcrumbList = (RecyclerView) findViewById(R.id.afs_rv_breadcrum);
        doneButton = (Button) findViewById(R.id.afs_btn_done);
        drawerLayout = (DrawerLayout) findViewById(R.id.fs_drawer_layout);
        drawerButton = (ImageButton) findViewById(R.id.fs_ibtn_drawer);
        drawerList = (ListView) findViewById(R.id.fs_lv_options);
        countView = (TextView) findViewById(R.id.fs_tv_count);
        titleView = (TextView) findViewById(R.id.afs_tv_headtitle);

        /*Binding controls END*/

        if (!searchFor.isEmpty())//If exists pre-defined filename
        {
            // Title is the file label, a colon and the quoted name; for searchFor report.rcti it
            // reads label: "report.rcti".
            String TILTE = getString(R.string.file_chooser_title_file) + ": \"" + searchFor + "\"";
            titleView.setText(TILTE);
        }
        drawerItems = new ArrayList<>();


        File rootDir = Environment.getExternalStorageDirectory();
        storageRoots.add(new FileEntry(rootDir.getPath(), rootDir.getName(), 13105));
        // Drawer entries take two icons, a label and the absolute path the entry opens, in that
        // order.
        drawerItems.add(new TaggedMenuItem(R.drawable.ic_folder_black_24dp, R.drawable.ic_folder_black_24dp, getString(R.string.title_drawer_rootdir), Environment.getExternalStorageDirectory().getAbsolutePath()));

        //Detect extra external drivers (SD, USB)
        File storageDirectory;
        // A failure on the first call retries the same call once; a second failure propagates out
        // of onCreate.
        try {
            storageDirectory = Environment.getExternalStorageDirectory();
        }
        catch (Exception ex)
        {
            storageDirectory = Environment.getExternalStorageDirectory();//Trying to repeat
        }

        // Only direct children whose name contains SD or USB and can be listed become drawer
        // entries. A root that can't be listed (no permission, storage unmounted) adds none.
        File[] roots = storageDirectory.listFiles();
        for (File ro: roots != null ? roots : new File[0]) {
            if (ro != null) {
                if (ro.listFiles() != null) {
                    TaggedMenuItem toAdd = null;
                    // Matching is case-insensitive and SD is tested before USB, so a folder named
                    // usbsd gets the SD icon; names with neither add nothing.
                    if (ro.getName().toUpperCase().contains("SD"))
                        toAdd = new TaggedMenuItem(R.drawable.ic_sd_storage_black_24dp, R.drawable.ic_sd_storage_black_24dp, ro.getName(), ro.getAbsolutePath());
                    else if (ro.getName().toUpperCase().contains("USB"))
                        toAdd = new TaggedMenuItem(R.drawable.ic_usb_black_24dp, R.drawable.ic_usb_black_24dp, ro.getName(), ro.getAbsolutePath());

                    if (toAdd != null) {
                        drawerItems.add(toAdd);
                    }
                }
            }
        }

        // Each standard folder is added only when the call returns non-null, in the order
        // downloads, pictures, music, camera.
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) != null) {
            TaggedMenuItem directory = new TaggedMenuItem(R.drawable.ic_folder_black_24dp, R.drawable.ic_folder_black_24dp, getString(R.string.title_drawer_downloads), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
            drawerItems.add(directory);
        }
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) != null) {
            TaggedMenuItem directory = new TaggedMenuItem(R.drawable.ic_folder_black_24dp, R.drawable.ic_folder_black_24dp, getString(R.string.title_drawer_pictures), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
            drawerItems.add(directory);
        }
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) != null) {
            TaggedMenuItem directory = new TaggedMenuItem(R.drawable.ic_folder_black_24dp, R.drawable.ic_folder_black_24dp, getString(R.string.title_drawer_music), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath());
            drawerItems.add(directory);
        }
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) != null) {
            TaggedMenuItem directory = new TaggedMenuItem(R.drawable.ic_folder_black_24dp, R.drawable.ic_folder_black_24dp, getString(R.string.title_drawer_camera), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
            drawerItems.add(directory);
        }

        drawerAdapter = new MenuItemAdapter(this, drawerItems, null);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new FileSearchItemClickListener(this));
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.setDrawerListener(new FileSearchDrawerListener(this));
        drawerButton.setOnClickListener(new FileSearchToggleClickListener(this));

        //Binding data
        gridAdapter = new FileGridAdapter(this, storageRoots, handler);
        // Multi-select is switched on only when requested; otherwise the adapter keeps its own
        // default.
        if (multipleSelect)
            gridAdapter.setMultiSelect(multipleSelect);
        // The breadcrumb adapter shares storageRoots and holds gridAdapter, so breadcrumbs and
        // grid read the same location list.
        breadcrumbAdapter = new BreadcrumbAdapter(this, storageRoots, gridAdapter, handler);
        breadcrumbList.setHasFixedSize(true);
        // A horizontal manager lays the breadcrumbs out as a single scrolling row.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        breadcrumbList.setLayoutManager(layoutManager);
        breadcrumbList.setAdapter(breadcrumbAdapter);
        grid.setAdapter(gridAdapter);
        doneButton.setOnClickListener(new FileSearchDoneClickListener(this));
        // Runs after both adapters are attached so the count label starts from the grid's loaded
        // state.
        updateCount();
    }

    public class SearchMessageHandler extends Handler {
        /**
         * Outer activity reference, reachable by FileSearchItemRunnable through this handler.
         */
        final FileSearchActivity activity = FileSearchActivity.this;

        public void dispatchMessage(final Message msg) {
            switch (msg.what) {
                case 61441: // adapter reloaded
                    breadcrumbAdapter.notifyDataSetChanged();
                    break;
                case 61442: // folder changed
                    // Index of the newest breadcrumb; with three entries it is 2.
                    int position = breadcrumbAdapter.getItemCount() - 1;
                    // Posting defers the work to the view's message queue rather than running it
                    // inside dispatchMessage.
                    breadcrumbList.post(new FileSearchItemRunnable(this, position));

                    break;
                case 61443: // selection count changed
                    countView.setText(String.valueOf(gridAdapter.getSelectedCount()));
                default:
                    break;
            }
        }
    }
}
