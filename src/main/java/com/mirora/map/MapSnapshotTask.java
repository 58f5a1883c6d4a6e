/*
 * UI-thread half of the snapshot flow, run with the MapLocateTask that posted it. It dismisses a
 * showing dialog, stops snapshot mode and restores the saved map state. Unless the renderer
 * flagged a failure, it saves the snapshot as a PNG named by the current time and reports the
 * resulting Uri. It ends by telling the map view the snapshot is done, passing the task's keepOpen
 * flag.
 */
package com.mirora.map;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.mirora.Preferences;
import com.mirora.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class MapSnapshotTask implements Runnable {
	
	MapSnapshotTask(MapLocateTask task) {
		this.owner = task;
	}

	@Override
	public final void run() {
		if (owner.dialog != null && owner.dialog.isShowing()) {
			owner.dialog.dismiss();
		}
		
		owner.mapView.mapRender.stopSnapshot();
		
		owner.mapView.restoreState(owner.state);
		
		// Stays null when no bitmap is returned or no image directory is set, and onSaved then
		// receives null.
		Uri savedUri = null;
		
		if (!owner.mapView.mapRender.snapshotFailed) {
			Bitmap bitmap = owner.mapView.mapRender.takeSnapshot();
			
			String dataPath = Preferences.getImageDirectory();
			
			if (bitmap != null && !TextUtils.isEmpty(dataPath)) {
				// The pattern gives year-month-day_hour-minute-second, so saves within the same
				// second get the same file name.
				String fileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
						.format(Calendar.getInstance().getTime()) + ".png";
				
				savedUri = DialogUtil.saveBitmap(bitmap, fileName, dataPath);
				
				// The bitmap is recycled once saved; the guard avoids recycling it a second time.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			
			// Reached only when the snapshot did not fail, so a failed snapshot produces no
			// onSaved call at all.
			owner.callback.onSaved(savedUri);
		}
		
		owner.mapView.onSnapshotDone(owner.keepOpen);
	}
	
	final MapLocateTask owner;

}
