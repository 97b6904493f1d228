package es.valrarex.printerplus;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Tracks whether the drawer is open, so the toggle button knows which action to take.
 */
class FileSearchDrawerListener implements DrawerLayout.c_2{

    final FileSearchActivity activity;

    FileSearchDrawerListener(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int newState) {

    }

    @Override
    public void a(View drawerView) {
        // Called when the drawer opens.
        activity.searchDone = true;

    }

    @Override
    public void a(View drawerView, float slideOffset) {

    }

    @Override
    public void b(View drawerView) {
        // Called when the drawer closes.
        activity.searchDone = false;

    }

}
