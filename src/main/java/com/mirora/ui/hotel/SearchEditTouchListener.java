/*
 * On finger down in the search box, logs it, refreshes suggestions and jumps to the result page.
 * Returning false lets the box still take focus and place its cursor.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class SearchEditTouchListener implements View.OnTouchListener {
	final HotelSearchPage owner;
	
	SearchEditTouchListener(HotelSearchPage hotelSearchPage) {
		owner = hotelSearchPage;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.stats.logArgs(owner.statsTag + "BA");
			owner.searchController.search();
			owner.viewPager.setCurrentItem(HotelSearchPage.PAGE_RESULT);
		}
		return false;
	}
}
