/*
 * Pages a fixed list of already built views in a ViewPager. Each position adds its stored view to
 * the container at full size and returns that view as the page key, which isViewFromObject matches
 * by identity. destroyItem removes the same view again.
 */
package com.mirora.ui.poi;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public final class ViewPageAdapter extends android.support.v4.view.PagerAdapter {
    List pages;

    public ViewPageAdapter(List pageList) {
        pages = pageList;
    }

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final int getItemPosition(Object obj) {
        // Keeps the default result, so existing pages stay where they are when the data set
        // changes.
        return super.getItemPosition(obj);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a page must be removed by destroyItem before it can
        // be instantiated again.
        container.addView((View) pages.get(position), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(View pageView, Object pageObject) {
        return pageView == pageObject;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) pages.get(position));
    }
}
