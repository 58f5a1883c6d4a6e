/*
 * On each touch-down in a page's scroll view, asks the host to refresh its arrows and reschedule
 * auto-scroll; returning false leaves the event to the scroll view.
 */
package com.mirora.ui.discover;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
	final BaseDiscoverItemView owner;

	ScrollTouchListener(BaseDiscoverItemView itemView) {
		owner = itemView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.host.updateArrows();
			owner.host.scheduleAutoScroll();
			break;
		default:
			break;
		}

		return false;

	}
}
