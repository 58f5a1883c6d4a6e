/*
 * Applies a progress broadcast to the top-level selected city whose id and type both match the
 * broadcast CityInfo, copying the total and downloaded sizes into it. Children are not searched.
 * Status 0 moves to 1 on the first progress. At 98% or more, the status becomes 3 and the city is
 * re-inserted through addCity. The adapters refresh after each applied update.
 */
package com.mirora.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.map.MapEngine.CityInfo;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

final class DownloadProgressReceiver extends BroadcastReceiver {
	
    private final MapDownloadActivity activity;
	
	DownloadProgressReceiver(MapDownloadActivity activity) {
        this.activity = activity;
	}

    @Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		// All three extras must be present; otherwise the broadcast is ignored before any lookup.
		if (!intent.hasExtra("extra_city_info") || !intent.hasExtra("extra_total_size") || !intent.hasExtra("extra_download_size")) {
			return;
		}
		CityInfo cityInfo = intent.getParcelableExtra("extra_city_info");
		int totalSize = intent.getIntExtra("extra_total_size", 0);
		int downloadSize = intent.getIntExtra("extra_download_size", 0);
		// Declared outside the loop so the match survives the break. The corresponding flag keeps
		// the code from updating the last entry when nothing matched.
		DownloadCity city = null;
		boolean corresponding = false;
		int size = activity.selectedCities.size();
		for(int i = 0; i < size; i++) {
			city = activity.selectedCities.get(i);
			CityInfo next = city.cityInfo;
			if (cityInfo.getId() == next.getId() && cityInfo.getType() == next.getType()) {
				corresponding = true;
				break;
			}
		}
		if (!corresponding) {
			return;
		}
		city.totalSize = totalSize;
		city.downloadedSize = downloadSize;
		if (city.status == 0) {
		    city.status = 1;
		}
		// the download counts as complete once 98% has arrived
		float percent = (float)city.downloadedSize / city.totalSize;
		// Example: 980 of 1000 gives 0.98, which completes the download; 979 of 1000 gives 0.979,
		// which does not.
		if (percent >= 0.98f) {
			city.status = 3;
			MapDownloadActivity.addCity(activity.context, activity.selectedCities, city, true);
		}
		activity.notifyAllAdapters();
		
	}
}
