/*
 * Mirrors ProvinceGroupCollapseListener on expansion. A group in MapDownloadActivity.cityList with
 * exactly one child starts that child's download, whether it is expanded or collapsed. Other
 * groups only log the group position, its name and "1".
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

import com.mirora.map.MapEngine.CityInfo;

import java.util.List;

final class ProvinceGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	private final MapDownloadActivity activity;
	
	ProvinceGroupExpandListener(final MapDownloadActivity activity) {
        this.activity = activity;
	}
    
    @Override
    public void onGroupExpand(int groupPosition) {
        CityInfo cityInfo = MapDownloadActivity.cityList.get(groupPosition);
        List<CityInfo> children = cityInfo.getChildren();
        if (children.size() == 1) {
            activity.statsManager.logArgs(activity.logTag + "BN", groupPosition, 0, cityInfo.getName());
            activity.downloadCity(children.get(0));
        }else {
            activity.statsManager.logArgs(activity.logTag + "BO", groupPosition, cityInfo.getName(), "1");
        }
    }
}
