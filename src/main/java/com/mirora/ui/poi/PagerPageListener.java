/*
 * Keeps the dot indicator under the search pager in step with the selected page and logs each page
 * change. Scroll callbacks are ignored.
 */
package com.mirora.ui.poi;

import com.mirora.Sphinx;
import com.mirora.util.DialogUtil;

final class PagerPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final PoiNearbySearchFragment fragment;
    
    PagerPageListener(PoiNearbySearchFragment poisearchfragment) {
        fragment = poisearchfragment;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        Sphinx sphinx = fragment.activity;
        // position 0 is the tag list and 1 the history list, matching the order in
        // PoiNearbySearchFragment.pages.
        DialogUtil.selectPageIndicator(fragment.indicatorLayout, position);
        // Logged as statsTag + "ZF" with the page index, e.g. "AGZF" and 1 for the history page.
        fragment.stats.logArgs(fragment.statsTag + "ZF", position);
        
    }
}
