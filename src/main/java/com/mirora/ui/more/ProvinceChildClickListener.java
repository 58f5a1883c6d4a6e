/*
 * Starts downloads from a child row of the static province list in MapDownloadActivity.cityList. A
 * child of city type is downloaded on its own. A child of province type has all of its own
 * children passed to downloadCities, and the log entry then carries the group's name instead.
 * Children of any other type are ignored.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.ExpandableListView;

import com.mirora.map.MapEngine.CityInfo;

import java.util.List;

final class ProvinceChildClickListener implements ExpandableListView.OnChildClickListener {

	private final MapDownloadActivity activity;
	
	ProvinceChildClickListener(final MapDownloadActivity activity) {
        this.activity = activity;
	}

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        CityInfo cityInfo = MapDownloadActivity.cityList.get(groupPosition);
        CityInfo temp = cityInfo.getChildren().get(childPosition);
        if (temp.getType() == CityInfo.TYPE_CITY) {
            activity.statsManager.logArgs(activity.logTag + "BN", groupPosition, childPosition, temp.getName());
            activity.downloadCity(temp);
        } else if (temp.getType() == CityInfo.TYPE_PROVINCE) {
            activity.statsManager.logArgs(activity.logTag + "BN", groupPosition, childPosition, MapDownloadActivity.cityList.get(groupPosition).getName());
            List<CityInfo> children = temp.getChildren();
            activity.downloadCities(children);
        }
        // Returns false so the list still applies its default child-click handling.
        return false;
    }
}
