/*
 * Runnable that asks the map renderer for a snapshot at a position and then blocks on that same
 * Position object's monitor. PositionTimeoutTask notifies the same monitor after its sleep, so
 * both tasks must be given one shared Position instance. After waking, it hands itself to
 * MapSnapshotTask, which reads every field stored here.
 */
package com.mirora.map;

import android.app.Activity;
import android.app.Dialog;

import com.mirora.android.location.Position;

final class MapLocateTask implements Runnable {
	MapLocateTask(MapView mapView, Position position, Activity activity, Dialog dialog, MapViewState mapState, SaveCallback callback, boolean restoreMapState) {
		this.mapView = mapView;
		this.position = position;
		this.activity = activity;
		this.dialog = dialog;
		this.state = mapState;
		this.callback = callback;
		this.keepOpen = restoreMapState;
	}

	@Override
	public final void run() {
		mapView.mapRender.requestSnapshot(position);
		
		// wait until the snapshot is ready or the timeout task wakes us up
		synchronized (position) {
			try {
				// An interrupt is swallowed, so it ends the wait just like a notify and the task
				// goes on to the snapshot step.
				position.wait();
			} catch (InterruptedException ignored) {
			}
		}
		
		// Posted to the UI thread because MapSnapshotTask dismisses the dialog and restores the
		// map view.
		activity.runOnUiThread(new MapSnapshotTask(this));
	}
	
	final MapView mapView;

	final SaveCallback callback;

	final Position position;

	final boolean keepOpen;

	final Activity activity;

	final MapViewState state;

	final Dialog dialog;
}
