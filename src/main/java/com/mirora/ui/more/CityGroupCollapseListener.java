/*
 * Reacts to collapsing a group in the selected-cities list. A group with no children stands for a
 * single city, so collapsing it opens that city's operation dialog. A group with children only
 * logs the collapse.
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

final class CityGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

    private final MapDownloadActivity activity;

    CityGroupCollapseListener(final MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        DownloadCity parentCity = activity.selectedCities.get(groupPosition);
        if (parentCity.children.size() == 0) {
            activity.statsManager.logArgs(activity.logTag + "BN", groupPosition, 0, activity.selectedCities.get(groupPosition).cityInfo.getName());
            activity.showCityOperationDialog(parentCity);
        } else {
            // The trailing "0" marks a collapse; CityGroupExpandListener logs the same code with
            // "1" on expand.
            activity.statsManager.logArgs(activity.logTag + "BC", groupPosition, activity.selectedCities.get(groupPosition).cityInfo.getName(), "0");
        }
    }

}
