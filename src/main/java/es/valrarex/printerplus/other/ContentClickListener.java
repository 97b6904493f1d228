/*
 * Click listener for the barcode screen's content frame; clicks on the frame do nothing.
 */
package es.valrarex.printerplus.other;

import android.view.View;

class ContentClickListener implements View.OnClickListener {

    final BarcodeActivity activity;

    ContentClickListener(BarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
