/*
 * A pager adapter over a fixed set of reused views. count is set from outside, and a position
 * picks a view by position modulo the list size. destroyItem leaves views attached so they can be
 * reused.
 */
package com.mirora.ui.discover;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class DiscoverPagerAdapter extends android.support.v4.view.PagerAdapter {
    public int count = 0;
    public List<BaseDiscoverItemView> views;

    public DiscoverPagerAdapter(List list) {
        this.views = list;
    }

    public final void destroyItem(View view, int i, Object object) {
    }

    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public final int getItemPosition(Object obj) {
        return super.getItemPosition(obj);
    }

    public final int getCount() {
        return this.count;
    }

    public final Object instantiateItem(View view, int i) {
        try {
            ((ViewPager) view).addView((View) this.views.get(i % this.views.size()));
        } catch (Exception e) {
        }
        return this.views.get(i % this.views.size());
    }
}
