/*
 * Receives the downloadable city list from a broadcast and passes it to the activity. It then
 * starts MapStatsService with the activity's visible cities. Broadcasts without the
 * "extra_download_city_list" extra are ignored.
 */
package com.mirora.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.service.MapStatsService;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.ArrayList;

final class CityListReceiver extends BroadcastReceiver {

    private final MapDownloadActivity activity;

    CityListReceiver(MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("extra_download_city_list")) {
            ArrayList<DownloadCity> remoteCityList = intent.getParcelableArrayListExtra("extra_download_city_list");
            activity.onCityListLoaded(remoteCityList);
            Intent statsIntent = new Intent("action.com.mirora.stats.download.city.list.for.exist.map");
            statsIntent.setClass(activity.context, MapStatsService.class);
            // The visible cities are read after onCityListLoaded has run, so the stats service
            // gets whatever that call left visible.
            ArrayList<DownloadCity> cityList = activity.getVisibleCities();
            statsIntent.putParcelableArrayListExtra("extra_download_city_list", cityList);
            activity.startService(statsIntent);
        }
    }
}
