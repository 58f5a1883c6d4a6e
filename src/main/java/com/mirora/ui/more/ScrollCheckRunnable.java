/*
 * Asks for more tickets while the ticket list still shows its first row and its last visible row
 * is at or past count minus two, for example row 8 of 10.
 */
package com.mirora.ui.more;

final class ScrollCheckRunnable implements Runnable {
	ScrollCheckRunnable(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }
	public void run() {
		if (owner.ticketListView.getLastVisiblePosition() >= owner.ticketListView.getCount() - 2
				&& owner.ticketListView.getFirstVisiblePosition() == 0) {
			owner.loadMoreTickets();
		}
	}
	private final RecordListActivity owner;
}
