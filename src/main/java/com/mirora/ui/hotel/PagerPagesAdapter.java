package com.mirora.ui.hotel;

import android.support.v4.view.ViewPager;
import android.support.v4.view.i;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages are the fixed views in owner.pages. Each view also serves as its own page key.
 */
final class PagerPagesAdapter extends i {
	final HotelSearchPage owner;
	
	PagerPagesAdapter(HotelSearchPage hotelSearchPage) {
		owner = hotelSearchPage;
	}

	// Number of pages
	public final int a() {
		return owner.pages.size();
	}

	public final int a(Object object) {
		return super.a(object);
	}
	
	// Adds the page at the position to the container and returns it
	public final Object a(ViewGroup container, int position) {
		container.addView((View)owner.pages.get(position));
		return owner.pages.get(position);
	}

	/**
	 * The key returned when adding is the view itself, so identity is the right test.
	 */
	public final boolean a(View paramView, Object paramObject) {
		return paramView == paramObject;
	}

	// Removes the page at the position from the pager
	public final void b(View container, int position) {
		((ViewPager)container).removeView((View)owner.pages.get(position));
	}
}
