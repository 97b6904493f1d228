/*
 * Pops the last stack entry, reloads the grid, then sends handler messages 61441 and 61442. The
 * parent row this serves exists only when the stack has two or more entries, so at least one entry
 * remains.
 */
package es.valrarex.printerplus.Adapter;

import android.view.View;

class NavigateUpListener implements View.OnClickListener {
    final FileGridAdapter adapter;

    NavigateUpListener(FileGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.stack.remove(adapter.stack.size() - 1);
        adapter.reload();
        adapter.handler.sendEmptyMessage(61441);
        adapter.handler.sendEmptyMessage(61442);
    }
}
