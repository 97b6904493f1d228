/*
 * Passes a click straight to the shared content's printReport and holds no state beyond that
 * reference.
 */
package es.valrarex.printerplus;

import android.view.View;

class RenderButtonListener implements View.OnClickListener {
    final SharedContent content;
    RenderButtonListener(SharedContent content) {
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        content.printReport();
    }
}
