/*
 * Moves the pager to the page that matches the spinner item the user picks, the reverse direction
 * of the pager listener. When nothing is selected, the pager stays where it is.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.AdapterView;

class PagerSpinnerListener implements AdapterView.OnItemSelectedListener {

    final FragContainer container;

    PagerSpinnerListener(FragContainer container) {
        this.container = container;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1,
                               int pos, long id) {
        container.pager.setCurrentItem(pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

}
