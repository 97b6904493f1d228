/*
 * Moves one print item up the adapter's list by exchanging its data with the item above it. The
 * position is fixed when the listener is built.
 */
package es.valrarex.printerplus.Adapter;

import android.view.View;

import es.valrarex.printerplus.printcom.models.PrintObj;

class MoveUpClickListener implements View.OnClickListener {
    final PrintItemAdapter adapter;
    final int position;

    MoveUpClickListener(PrintItemAdapter printItemAdapter, int i) {
        this.adapter = printItemAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        if (this.position > 0) {
            // swap the item's data with the one above it
            PrintObj po1 = (PrintObj) this.adapter.items.get(this.position);
            PrintObj po2 = (PrintObj) this.adapter.items.get(this.position - 1);
            // po3 is a fresh holding object, so neither item's data is lost mid-exchange. For
            // example, position 3 trades data with position 2, while both objects keep their list
            // slots.
            PrintObj po3 = new PrintObj();
            po3.setObjData(po1);
            po1.setObjData(po2);
            po2.setObjData(po3);
            this.adapter.notifyDataSetChanged();
        }
    }
}
