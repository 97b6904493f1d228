package es.valrarex.printerplus.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import es.valrarex.printerplus.FileSearchActivity;
import es.valrarex.printerplus.R;
import es.valrarex.printerplus.a.StoragePaths;
import es.valrarex.printerplus.printcom.models.PrintObj;

/**
 * Opens the editor matching the type of this item.
 *
 */
class ItemEditClickListener implements View.OnClickListener {

    final PrintItemAdapter adapter;
    final int position;
    final PrintObj item;

    /**
     * Creates an itemEditClickListener
     *
     * @param adapter  the adapter that owns the item
     * @param position the position of the item
     * @param item     the item that is to be edited.
     */
    ItemEditClickListener(PrintItemAdapter adapter, int position, PrintObj item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Save current position
        adapter.selectedPosition = position;

        // Chooses the editor from the item's type code; unknown codes do nothing, though
        // selectedPosition has already been updated.
        int val = item.getImgid();
        if (val == StoragePaths.PrintItemType.TEXTO.id) {
            // Show the input dialog
            adapter.showTextTestDialog(item.getMsr(), item);
        } else if (val == StoragePaths.PrintItemType.DATE_TIME.id) {
            // Show the input dialog
            adapter.showDateTimeTestDialog(item.getMsr(), item);
        } else if (val == StoragePaths.PrintItemType.SERIAL_NUMBER.id) {
            // Show the input dialog
            adapter.showCounterTestDialog(item.getMsr(), item);
        } else if (val == StoragePaths.PrintItemType.IMAGEN.id) {
            // Start the file search activity
            Intent intent = new Intent(adapter.context, FileSearchActivity.class);
            // A single file is picked; the result returns to the hosting activity under request
            // code 522.
            intent.putExtra("MULTIPLE", false);
            intent.putExtra("SEARCHFOR", adapter.context.getResources().getString(R.string.req_admin_pick_image));
            ((Activity) adapter.context).startActivityForResult(intent, 522);
        } else if (val == StoragePaths.PrintItemType.CODIGO_BARRAS.id) {
            adapter.showBarcodeTestDialog(item.getMsr(), item);
        } else if (val == StoragePaths.PrintItemType.CODIGO_QR.id) {
            adapter.showQrCodeTestDialog(item.getMsr(), item);
        } else if (val == StoragePaths.PrintItemType.CODIGO_HTML.id) {
            adapter.showHtmlTestDialog(item.getMsr(), item);
        }
    }
}
