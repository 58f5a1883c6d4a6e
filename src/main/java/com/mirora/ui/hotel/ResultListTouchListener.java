/*
 * On finger down on the suggestion list, shows the alternate loading indicator and moves focus to
 * the pager. Returning false leaves scrolling and clicks to the list.
 */
package com.mirora.ui.hotel;

import android.view.MotionEvent;
import android.view.View;

final class ResultListTouchListener implements View.OnTouchListener {
	final HotelSearchPage owner;
	
	ResultListTouchListener(HotelSearchPage hotelSearchPage) {
		owner = hotelSearchPage;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.activity.showLoadingIndicatorAlt();
			owner.viewPager.requestFocus();
		}
		return false;
	}
}
