/*
 * Supplies the guide activity's pages to a ViewPager. The page count comes from the activity, and
 * each position's view is fetched from the activity whenever a page is created or removed. Each
 * page object is the view itself, so views and items are matched by identity.
 */
package com.mirora;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class GuidePagerAdapter extends PagerAdapter {

    final GuideScreenActivity activity;

    @Override
    public final int getCount()
    {
        return activity.pageCount;
    }

    @Override
    public final int getItemPosition(Object obj)
    {
        return super.getItemPosition(obj);
    }

    @Override
    public final Object instantiateItem(ViewGroup view, int i1)
    {
        View view1 = activity.getGuideView(i1);
        // Identity matching in isViewFromObject needs the view added here to be the same object as
        // the one returned.
        view.addView(activity.getGuideView(i1), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view1;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj)
    {
        return view == obj;
    }

    @Override
    public final void destroyItem(View view, int i1, Object obj)
    {
        ViewPager viewPager = (ViewPager)view;
        // Removal looks the view up again by position rather than using obj.
        viewPager.removeView(activity.getGuideView(i1));
    }

    public GuidePagerAdapter(GuideScreenActivity guidescreenactivity)
    {
        super();
        activity = guidescreenactivity;
    }
}
