/*
 * Reposts the owner page's postRunnable on the activity handler, removing any queued copy first so
 * at most one is pending.
 */
package com.mirora.ui.discover;

final class ScrollRefreshTask implements Runnable {
	final BaseDiscoverItemView owner;

	ScrollRefreshTask(BaseDiscoverItemView itemView) {
		owner = itemView;
	}

	@Override
	public final void run() {
		owner.activity.getHandler().removeCallbacks(owner.postRunnable);
		owner.activity.getHandler().post(owner.postRunnable);
	}
}
