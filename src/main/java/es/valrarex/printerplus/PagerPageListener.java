/*
 * Keeps the spinner in step with the pager. When a page becomes selected, it posts a
 * PagerSelectRunnable that sets the spinner to the same index. Scroll callbacks are ignored.
 */
package es.valrarex.printerplus;

import android.support.v4.view.ViewPager;

class PagerPageListener implements ViewPager.OnPageChangeListener {

    final FragContainer container;

    PagerPageListener(FragContainer container) {
        this.container = container;
    }

    @Override
    public void onPageScrollStateChanged(int arg0){

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2){

    }

    @Override
    public void onPageSelected(final int position){
        container.markSpinner.post(new PagerSelectRunnable(this, position));
    }
}
