/*
 * Treats collapsing a province group with exactly one child as a request to download that child,
 * so such a group acts like a single city. Groups with any other number of children only log the
 * collapse with "0".
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

import com.mirora.map.MapEngine.CityInfo;

import java.util.List;

final class ProvinceGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	private final MapDownloadActivity activity;
	
	ProvinceGroupCollapseListener(final MapDownloadActivity activity) {
        this.activity = activity;
	}
	
    @Override
	public void onGroupCollapse(int groupPosition) {
		CityInfo cityInfo = MapDownloadActivity.cityList.get(groupPosition);
		List<CityInfo> children = cityInfo.getChildren();
		if (children.size() == 1) {
		    activity.statsManager.logArgs(activity.logTag + "BN", groupPosition, 0, cityInfo.getName());
			activity.downloadCity(children.get(0));
		} else {
            activity.statsManager.logArgs(activity.logTag + "BO", groupPosition, cityInfo.getName(), "0");
        }
	}

}
