/*
 * Schedules one image refresh on the activity's handler. Any pending updateTask is removed before
 * posting, so repeated runs leave only one queued.
 */
package com.mirora.ui.poi;

final class RedrawRunnable implements Runnable {
	
	final HotelPagerItemView owner;
	
	RedrawRunnable(HotelPagerItemView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.activity.getHandler().removeCallbacks(owner.updateTask);
		owner.activity.getHandler().post(owner.updateTask);
	}
}
