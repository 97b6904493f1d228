/*
 * Opens a folder in the file grid by pushing the clicked directory entry onto the adapter's stack,
 * whose last element reload() lists. It then sends handler messages 61441 and 61442, in that
 * order.
 */
package es.valrarex.printerplus.Adapter;

import android.view.View;

import es.valrarex.printerplus.d.FileEntry;

import java.io.File;

class EnterFolderListener implements View.OnClickListener{
    final FileGridAdapter adapter;
    final FileEntry entry;

    EnterFolderListener(FileGridAdapter adpr, FileEntry entr){
        adapter = adpr;
        entry = entr;
    }

    @Override
    public void onClick(View v) {
        File file = new File(entry.getPath());
        adapter.stack.add(entry);
        adapter.reload();
        adapter.notifyDataSetChanged();
        adapter.handler.sendEmptyMessage(61441);
        adapter.handler.sendEmptyMessage(61442);
    }
}
