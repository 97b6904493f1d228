package es.valrarex.printerplus.Adapter;

import android.view.View;

import es.valrarex.printerplus.printcom.models.PrintObj;

/**
 * Moves the clicked item one position down in the adapter data set.
 *
 */
class MoveItemDownListener implements View.OnClickListener {

    final PrintItemAdapter adapter;
    final int position;

    /**
     * Creates a MoveItemDownListener
     *
     * @param adapter  the adapter that owns the item
     * @param position the position of the clicked item
     */
    MoveItemDownListener(PrintItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The last item has nothing below it, so clicking it does nothing.
        if (position < adapter.items.size() - 1) {
            PrintObj origin = adapter.items.get(position);
            PrintObj destination = adapter.items.get(position + 1);

            // The data is swapped by copying contents through a temporary object, not by moving
            // list entries, so existing references stay at their positions.
            PrintObj temp = new PrintObj();
            temp.setObjData(origin);

            origin.setObjData(destination);
            destination.setObjData(temp);

            adapter.notifyDataSetChanged();
        }
    }
}
