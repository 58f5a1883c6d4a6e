package com.mirora.ui.poi;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Serves the fixed views in fragment.pages; the view itself is the page key.
 */
final class TabPagerAdapter extends android.support.v4.view.PagerAdapter {
    final PoiNearbySearchFragment fragment;
    
    TabPagerAdapter(PoiNearbySearchFragment poisearchfragment) {
        fragment = poisearchfragment;
    }

    @Override
    public final int getCount() {
        return fragment.pages.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is reused. A view can have only one parent, so destroyItem must
        // remove it before it is added again.
        container.addView((View)fragment.pages.get(position));
        return fragment.pages.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity check, because instantiateItem returns the view as its key.
        return view == object;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)fragment.pages.get(position));
    }

}
