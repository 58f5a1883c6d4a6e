package com.mirora.ui.discover;

/**
 * Moves the list back to its first row after a new first page.
 */
final class ScrollToTopRunnable4 implements Runnable {
	final DiscoverListFragment page;

	ScrollToTopRunnable4(DiscoverListFragment page) {
		this.page = page;
	}

	@Override
	public final void run() {
		page.listView.setSelectionFromTop(0, 0);
	}
}
