package com.mirora.ui.hotel;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are the fixed views in owner.pages. Each view also serves as its own page key.
 */
final class PagerPagesAdapter extends PagerAdapter {
	final HotelSearchPage owner;
	
	PagerPagesAdapter(HotelSearchPage hotelSearchPage) {
		owner = hotelSearchPage;
	}

	// Number of pages
	public final int getCount() {
		return owner.pages.size();
	}

	public final int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	// Adds the page at the position to the container and returns it
	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView((View)owner.pages.get(position));
		return owner.pages.get(position);
	}

	/**
	 * The key returned when adding is the view itself, so identity is the right test.
	 */
	public final boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}

	// Removes the page at the position from the pager
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)owner.pages.get(position));
	}
}
