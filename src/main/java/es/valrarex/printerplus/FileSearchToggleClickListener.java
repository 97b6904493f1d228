/*
 * Toggles the drawer from a button: it closes the drawer when searchDone says it is open and opens
 * it otherwise. The drawer listener's open and close callbacks keep that flag current.
 */
package es.valrarex.printerplus;

import android.view.View;

class FileSearchToggleClickListener implements View.OnClickListener {

    final FileSearchActivity activity;

    FileSearchToggleClickListener(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 3 is the left drawer gravity
        if (activity.searchDone) {
            activity.drawerLayout.closeDrawer(3);
            return;
        }
        activity.drawerLayout.openDrawer(3);
    }

}
