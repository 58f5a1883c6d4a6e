/*
 * Scrolls the list back to its first row; onQueryResult posts it when a first page replaces the
 * rows.
 */
package com.mirora.ui.discover;

final class DiscoverListScrollToTopRunnable implements Runnable {
	final DiscoverListFragment page;

	DiscoverListScrollToTopRunnable(DiscoverListFragment page) {
		this.page = page;
	}

	@Override
	public final void run() {
		page.listView.setSelectionFromTop(0, 0);
	}
}
