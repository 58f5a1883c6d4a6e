/*
 * Merges a broadcast list of downloaded cities into the activity's selected cities, adding only
 * the entries not already present. It then moves view state 0 to 1 when the list is non-empty,
 * refreshes the adapters and reports the visible cities to MapStatsService.
 */
package com.mirora.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.service.MapStatsService;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.ArrayList;

final class DownloadedCitiesReceiver extends BroadcastReceiver {

    private final MapDownloadActivity activity;

    DownloadedCitiesReceiver(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("extra_download_city_list")) {
            ArrayList<DownloadCity> pendingCities = intent.getParcelableArrayListExtra("extra_download_city_list");
            // Walks the broadcast list from its end. The contains check uses DownloadCity's
            // equals, so duplicates are skipped only as far as that method detects them.
            for(int i = pendingCities.size() - 1; i >= 0; --i) {
                DownloadCity city = pendingCities.get(i);
                if (!activity.selectedCities.contains(city)) {
                    MapDownloadActivity.addCity(activity.context, activity.selectedCities, city, false);
                }
            }
            // Only view state 0 is moved to 1, and only once at least one city is selected; any
            // other state is kept.
            if (activity.viewState == 0 && !activity.selectedCities.isEmpty()) {
                activity.setViewState(1);
            }
            activity.notifyAllAdapters();
            Intent statsIntent = new Intent("action.com.mirora.stats.download.city");
            statsIntent.setClass(activity.context, MapStatsService.class);
            ArrayList<DownloadCity> cityList = activity.getVisibleCities();
            statsIntent.putParcelableArrayListExtra("extra_download_city_list", cityList);
            activity.startService(statsIntent);
        }
    }
}
