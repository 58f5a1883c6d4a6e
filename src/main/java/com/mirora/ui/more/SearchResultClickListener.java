/*
 * Starts a download for a tapped search result unless that city is already in selectedCities or
 * its name equals currentCityName. The position indexes activity.searchCities, so that list must
 * match what the adapter shows.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.map.MapEngine.CityInfo;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {
	
	private final MapDownloadActivity activity;
	
	SearchResultClickListener(final MapDownloadActivity activity) {
        this.activity = activity;
	}
    
    @Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
        CityInfo cityInfo = activity.searchCities.get(position);
        activity.statsManager.logArgs(activity.logTag + "BM", position, cityInfo.getName());
        if (MapDownloadActivity.findCity(activity.selectedCities, cityInfo) == null && !activity.currentCityName.equals(cityInfo.getName())) {
            activity.downloadCity(cityInfo);
        }
	}
}
