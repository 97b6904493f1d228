/*
 * Saves plain text into a print item when the dialog is confirmed. The item gets a StructReport
 * holding only the text, with no alignment or style, and the same text as its description. The
 * list then refreshes and the dialog closes. Empty input shows a message and leaves the dialog
 * open.
 */
package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;

class TextAddClickListener implements View.OnClickListener {

    final EditText input;
    final PrintObj item;
    final PrintItemAdapter adapter;
    final Dialog dialog;

    /**
     * Creates a new {@link TextAddClickListener}
     *
     * @param adapter   the adapter for accessing data
     * @param input     the text input
     * @param item      the item
     */
    TextAddClickListener(
            PrintItemAdapter adapter,
            EditText input,
            PrintObj item,
            Dialog dialog
    ) {
        this.adapter = adapter;
        this.input = input;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!input.getText().toString().isEmpty()) {
            StructReport st = new StructReport();

            st.addText(input.getText().toString());
            item.setDesctext(input.getText().toString());
            // The new report replaces the item's old one entirely. Any alignment or style the item
            // had before is dropped.
            item.setMsr(st);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }
        else{
            // The dialog is not dismissed here, so the user can type text and confirm again.
            adapter.showMessageDialog(
                    "Please fill some content to add to print!!!",
                    false
            );
        }
    }
}
