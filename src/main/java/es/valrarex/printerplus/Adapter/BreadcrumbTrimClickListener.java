/*
 * Trims the breadcrumb list so the clicked entry becomes the last one. It then refreshes the
 * breadcrumbs and the file grid and sends message 61442 to the handler.
 */
package es.valrarex.printerplus.Adapter;

import android.view.View;

class BreadcrumbTrimClickListener implements View.OnClickListener{
    final BreadcrumbAdapter adapter;
    final int position;

    BreadcrumbTrimClickListener(BreadcrumbAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Removing from the end keeps lower indices stable. With 5 items and position 1, indices
        // 4, 3 and 2 are removed, leaving 0 and 1.
        for(int j = adapter.items.size() - 1; j > position; j--) {
            adapter.items.remove(j);
        }
        // updating recycler view
        adapter.notifyDataSetChanged();
        adapter.fileAdapter.reload();
        adapter.handler.sendEmptyMessage(61442);
    }
}
