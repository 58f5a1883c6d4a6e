/*
 * Supplies a fixed list of views as pager pages, with the list size as the page count. Each page's
 * key is the view itself, which is added to the container when the page is created and removed
 * when it is destroyed.
 */
package com.mirora.ui.more;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public final class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {
	   
    public ViewPagerAdapter(List views) {
        this.views = views;   
    }

    public int getCount() {   
        return views.size();
    }

    public Object instantiateItem(ViewGroup container, int position) {   
        // Each page is added with layout parameters that fill the container in both directions.
        container.addView((View)views.get(position), 
        		new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.FILL_PARENT
        ));
        return views.get(position);
    }

    public int getItemPosition(Object object) {   
        return super.getItemPosition(object);
    }

    /**
     * The view is looked up again by position rather than taken from object; both are the same
     * view as long as the list is not changed.
     */
    public void destroyItem(View container, int position, Object object) {   
        ((ViewPager) container).removeView((View)views.get(position));
    }

    /**
     * This holds because instantiateItem returns the view itself as its key.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
    
    List views;

}
