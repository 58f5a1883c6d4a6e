/*
 * Turns pager page changes into tab switches: page 0 selects the places tab and any other page the
 * trips tab, each logged with its own tag before FavoriteFragment.switchTab runs. Scroll callbacks
 * are ignored.
 */
package com.mirora.ui.more;

import android.support.v4.view.ViewPager;

import com.a.render.ContentType;

final class TabPageListener implements ViewPager.OnPageChangeListener {

    final FavoriteFragment fragment;

    TabPageListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            fragment.stats.logArgs(fragment.statsTag+"ZF", "BC");
            fragment.switchTab(ContentType.POI);
        } else {
            fragment.stats.logArgs(fragment.statsTag+"ZF", "BD");
            fragment.switchTab(ContentType.TRAFFIC);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
