/*
 * Calls the item view's onImageUpdate; RedrawRunnable posts it to the activity's handler.
 */
package com.mirora.ui.poi;

final class UpdateRunnable implements Runnable {
	
	final HotelPagerItemView owner;
	
	UpdateRunnable(HotelPagerItemView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.onImageUpdate();
	}
}
