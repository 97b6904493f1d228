/*
 * Toggles a file's path in the adapter's selection, sends handler message 61443 and redraws the
 * grid. In single-select mode the selection is cleared first.
 */
package es.valrarex.printerplus.Adapter;

import android.view.View;

import es.valrarex.printerplus.d.FileEntry;

class SelectFileListener implements View.OnClickListener{
    final FileGridAdapter adapter;
    final FileEntry entry;

    SelectFileListener(FileGridAdapter adpr, FileEntry entr){
        adapter = adpr;
        entry = entr;
    }

    @Override
    public void onClick(View v) {
        // Because single-select mode clears the list first, clicking the already selected file
        // adds it again rather than deselecting it.
        if (adapter.multiSelect == false) {
            adapter.selectedPaths.clear();
        }
        if (!adapter.selectedPaths.contains(entry.getPath())) {
            adapter.selectedPaths.add(entry.getPath());
        } else {
            adapter.selectedPaths.remove(entry.getPath());
        }
        adapter.handler.sendEmptyMessage(61443);
        adapter.notifyDataSetChanged();
    }
}
