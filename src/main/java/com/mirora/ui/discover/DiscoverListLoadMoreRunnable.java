/*
 * When the whole list fits on screen (the first row visible and the last visible position within
 * the last two), clicks the footer view as a tap would.
 */
package com.mirora.ui.discover;

final class DiscoverListLoadMoreRunnable implements Runnable {
	final DiscoverListFragment page;

	DiscoverListLoadMoreRunnable(DiscoverListFragment page) {
		this.page = page;
	}

	@Override
	public final void run() {
		if (page.listView.getLastVisiblePosition() >= page.listView.getCount() - 2) {
			if (page.listView.getFirstVisiblePosition() == 0) {			
				page.listView.getFooterView().performClick();
			}
		}
	}
}
