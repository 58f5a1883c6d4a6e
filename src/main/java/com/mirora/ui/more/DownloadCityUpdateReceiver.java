/*
 * Applies a broadcast DownloadCity to the matching entry in the activity's selected cities. A
 * top-level entry of the same type is matched by id. When an entry's type differs from the
 * incoming city's, the search moves into that entry's children and matches by id alone. The first
 * match is passed, together with the incoming copy, to activity.updateCity, and the search ends.
 * An incoming city with no match is dropped without any effect.
 */
package com.mirora.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.map.MapEngine.CityInfo;
import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.List;

final class DownloadCityUpdateReceiver extends BroadcastReceiver {

    private final MapDownloadActivity activity;

    DownloadCityUpdateReceiver(MapDownloadActivity mapDownloadActivity) {
        activity = mapDownloadActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (!intent.hasExtra("extra_download_city")) {
            return;
        }
        DownloadCity downloadCity = intent.getParcelableExtra("extra_download_city");
        boolean updateCityInfo = false;
        // The type is read once because, for each entry, it decides whether to compare ids
        // directly or search the children.
        CityInfo currentCityInfo = downloadCity.cityInfo;
        int currentCityInfoType = currentCityInfo.getType();
        int size = activity.selectedCities.size();
        for(int i = 0; i < size; i++) {
            DownloadCity iterDownloadCity = activity.selectedCities.get(i);
            CityInfo iterCityInfo = iterDownloadCity.cityInfo;
            if (currentCityInfoType == iterCityInfo.getType()) {
                // A same-type entry with a different id falls through without its children being
                // checked, so the children of a same-type entry are never searched.
                if (currentCityInfo.getId() == iterCityInfo.getId()) {
                    activity.updateCity(downloadCity, iterDownloadCity);
                    updateCityInfo = true;
                    break;
                }
            } else {
                // different type: look among this entry's children
                final List<DownloadCity> iterCityList = iterDownloadCity.children;
                int iterSize = iterCityList.size();
                for(int iterIndex = 0; iterIndex < iterSize; iterIndex++) {
                    DownloadCity iterDownloadCity2 = iterCityList.get(iterIndex);
                    CityInfo iterCityInfo2 = iterDownloadCity2.cityInfo;
                    if (currentCityInfo.getId() == iterCityInfo2.getId()) {
                        activity.updateCity(downloadCity, iterDownloadCity2);
                        updateCityInfo = true;
                        break;
                    }
                }
            }
            // Carries the inner loop's break out to the outer loop, so only one entry is updated
            // even if ids repeat.
            if (updateCityInfo) {
                break;
            }
        }
    }
}
