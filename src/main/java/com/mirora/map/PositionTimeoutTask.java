/*
 * Sleeps 15 seconds, then notifies all threads waiting on the given Position's monitor, so a
 * MapLocateTask waiting on that same object resumes; an interrupt only shortens the sleep.
 */
package com.mirora.map;

import com.mirora.android.location.Position;

final class PositionTimeoutTask implements Runnable {
	PositionTimeoutTask(MapView mapView, Position position) {
		this.mapView = mapView;
		this.position = position;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(15000L);
		} catch (InterruptedException ignored) {
		}
		
		synchronized (position) {
			position.notifyAll();
		}
	}
	
	final MapView mapView;

	final Position position;
}
