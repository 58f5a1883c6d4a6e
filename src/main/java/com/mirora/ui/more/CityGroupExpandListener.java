/*
 * Mirrors CityGroupCollapseListener for expansion. A selected-city group whose children list is
 * empty opens that city's operation dialog directly. Any other group only logs the expansion with
 * the group position, its name and "1".
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

final class CityGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	
	private final MapDownloadActivity activity;
	
	CityGroupExpandListener(final MapDownloadActivity activity) {
        this.activity = activity;
	}

    @Override
    public void onGroupExpand(int groupPosition) {
        DownloadCity parentCity = activity.selectedCities.get(groupPosition);
        // With an empty children list, tapping the header acts on the entry itself instead of
        // revealing rows.
        if (parentCity.children.size() == 0) {
            activity.statsManager.logArgs(activity.logTag + "BB", groupPosition, 0, parentCity.cityInfo.getName());
            activity.showCityOperationDialog(parentCity);
        } else {
            activity.statsManager.logArgs(activity.logTag + "BC", groupPosition, parentCity.cityInfo.getName(), "1");
        }
    }
}
