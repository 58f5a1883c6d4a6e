/*
 * Keeps the page indicator in step with the pager and logs each page change. The scroll callbacks
 * do nothing.
 */
package com.mirora.ui.hotel;

import android.support.v4.view.ViewPager;

import com.mirora.util.DialogUtil;

final class PagePositionListener implements ViewPager.OnPageChangeListener {
	final HotelSearchPage owner;
	
	PagePositionListener(HotelSearchPage hotelSearchPage) {
		owner = hotelSearchPage;
	}

	public final void onPageScrollStateChanged(int state) {
	}

	public final void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	// Highlights the indicator of the selected page
	public final void onPageSelected(int paramInt) {
		DialogUtil.selectPageIndicator(owner.indicatorContainer, paramInt);
		// Logs statsTag plus "ZF" with the new index, for example "GBZF" and 1 for the result
		// page.
		owner.stats.logArgs(owner.statsTag + "ZF", Integer.valueOf(paramInt));
	}
}
