package com.mirora.ui.more;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Each page is a view from the list, in list order.
 */
public final class ViewPagerAdapter extends android.support.v4.view.i {
	   
    public ViewPagerAdapter(List views) {
        this.views = views;   
    }

    public int a() {   
        return views.size();
    }

    /**
     * Adds the page's view so it fills the container, and returns that same view as the page key.
     */
    public Object a(ViewGroup container, int position) {   
        container.addView((View)views.get(position), 
        		new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.FILL_PARENT
        ));
        return views.get(position);
    }

    public int a(Object object) {   
        return super.a(object);
    }

    public void b(View container, int position) {   
        ((ViewPager) container).removeView((View)views.get(position));
    }

    /**
     * This holds because a(ViewGroup, int) returns the view itself as its key.
     */
    public boolean a(View view, Object object) {
        return view==object;
    }
    
    List views;

}
