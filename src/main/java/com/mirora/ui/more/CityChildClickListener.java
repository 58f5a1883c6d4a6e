/*
 * Opens the operation dialog for a city tapped inside an expanded group of the selected-cities
 * list. The group position indexes selectedCities and the child position indexes that entry's
 * children, so both lists must match what the adapter shows.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.ExpandableListView;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

final class CityChildClickListener implements ExpandableListView.OnChildClickListener {

    private final MapDownloadActivity activity;

    CityChildClickListener(final MapDownloadActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    	DownloadCity parentCity = activity.selectedCities.get(groupPosition);
    	DownloadCity childCity = parentCity.children.get(childPosition);
        activity.statsManager.logArgs(activity.logTag + "BB", groupPosition, childPosition, childCity.cityInfo.getName());
    	activity.showCityOperationDialog(childCity);
    	// Returning false leaves the click unconsumed, so the list's default handling still runs.
    	return false;
    }
}
