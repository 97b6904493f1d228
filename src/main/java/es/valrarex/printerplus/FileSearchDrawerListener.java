/*
 * Keeps the activity's searchDone flag equal to whether the drawer is open. It is set true once
 * the drawer finishes opening and false once it finishes closing. The toggle click listener reads
 * this flag to choose between opening and closing.
 */
package es.valrarex.printerplus;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

class FileSearchDrawerListener implements DrawerLayout.DrawerListener {

    final FileSearchActivity activity;

    FileSearchDrawerListener(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.searchDone = true;

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.searchDone = false;

    }

}
