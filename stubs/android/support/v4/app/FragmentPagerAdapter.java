/*
 * Stand-in for the Android support library's FragmentPagerAdapter (Google's Maven only): puts the
 * fragment of a page into the pager through the framework's fragment manager.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public void showPage(ViewGroup container, int position) {
        manager.replace(container.getId(), getItem(position));
    }
}
