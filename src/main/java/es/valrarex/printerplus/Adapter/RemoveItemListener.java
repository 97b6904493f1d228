package es.valrarex.printerplus.Adapter;

import android.view.View;

/**
 * Removes the clicked item from the adapter data set.
 *
 */
class RemoveItemListener implements View.OnClickListener {

    final PrintItemAdapter adapter;
    final int position;

    /**
     * Creates a RemoveItemListener
     *
     * @param adapter  the adapter that owns the item
     * @param position the position of the clicked item
     */
    RemoveItemListener(PrintItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position was fixed when the listener was created, so it goes stale if the list
        // changes before the row is bound again.
        adapter.items.remove(position);
        adapter.notifyDataSetChanged();
    }
}
