/*
 * Pages the fragment's ad views in a ViewPager. It asks MoreFragment.getAdView for the view at
 * each position and attaches a MorePageClickListener when a page is created. getCount returns 0
 * for a negative or zero adCount, 1 for one item, and otherwise 5000 times adCount, so 3 items
 * give 15000 pages.
 */
package com.mirora.ui.more;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class MorePagerAdapter extends PagerAdapter {
    
    final MoreFragment fragment;
    
    public MorePagerAdapter(MoreFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void destroyItem(View view, int position, Object object) {
        // Asks getAdView for the view again and removes it, relying on getAdView returning the
        // same view that instantiateItem added for that position.
        View layout = fragment.getAdView(position);
        ViewPager vp = (ViewPager)view;
        vp.removeView(layout);
    }
    
    @Override
    public final int getCount() {
        if (fragment.adCount < 0) {
            return 0;
        } else {
            if (fragment.adCount == 1) {
                return 1;
            } else {
                // many pages for several items; positions are mapped back to items by modulo
                int m = 500*fragment.adCount;
                return 10 * m;
            }
        }
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object); 
    }
    
    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view instance.
        return arg0 == arg1;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View layout = fragment.getAdView(position);
        layout.setOnClickListener(new MorePageClickListener(this, position));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(layout, layoutParams);
        return layout;
    }
}
