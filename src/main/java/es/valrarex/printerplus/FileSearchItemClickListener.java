/*
 * Handles a tap on a drawer entry by making that entry's tagged path the single storage root. It
 * then refreshes the file grid, breadcrumbs and drawer highlight, and closes the drawer.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.printerplus.Adapter.TaggedMenuItem;
import es.valrarex.printerplus.d.FileEntry;

import java.io.File;

class FileSearchItemClickListener implements AdapterView.OnItemClickListener {
    final FileSearchActivity activity;

    FileSearchItemClickListener(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing first leaves the chosen location as the only entry in storageRoots instead of
        // adding it after the previous ones.
        activity.storageRoots.clear();
        activity.drawerAdapter.setSelectedPosition(position);
        // The cast requires the drawer item at this position to be a TaggedMenuItem, whose tag is
        // read as a filesystem path.
        File root = new File(((TaggedMenuItem) activity.drawerItems.get(position)).getTag());
        activity.storageRoots.add(new FileEntry(root.getPath(), root.getName(), 13105));
        activity.gridAdapter.notifyDataSetChanged();
        activity.gridAdapter.reload();
        activity.breadcrumbAdapter.notifyDataSetChanged();
        // 3 is the left drawer gravity
        activity.drawerLayout.closeDrawer(3);
        activity.drawerAdapter.notifyDataSetChanged();
    }
}
