package com.mirora.ui.more;

final class ScrollCheckRunnable implements Runnable {
	ScrollCheckRunnable(FavoriteFragment2 favoriteFragment2) {
	    this.owner = favoriteFragment2;
    }
	public void run() {
		// Reloads tickets only while the top row is showing and the last visible row is at most
		// two from the end.
		if (owner.ticketListView.getLastVisiblePosition() >= owner.ticketListView.getCount() - 2
				&& owner.ticketListView.getFirstVisiblePosition() == 0) {
			owner.reloadTickets();
		}
	}
	private final FavoriteFragment2 owner;
}
