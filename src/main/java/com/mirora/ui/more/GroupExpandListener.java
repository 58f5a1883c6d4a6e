/*
 * Reacts to a city group expanding. A group holding exactly one city selects that city at once and
 * logs it like a child click. Larger groups only log the expansion.
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    
    ChangeCityActivity activity;
    
    GroupExpandListener(ChangeCityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        // A one-city group reports no children to the adapter, so this branch is how its city gets
        // selected. The log uses child position 0 and the group's name.
        if (ChangeCityActivity.cityGroups.get(groupPosition).getChildren().size() == 1) {
            activity.statsManager.logArgs(activity.logTag + "BB", groupPosition, 0, 
                    ChangeCityActivity.cityGroups.get(groupPosition).getName());
            activity.selectCity(ChangeCityActivity.cityGroups.get(groupPosition).getChildren().get(0));
        } else {
            activity.statsManager.logArgs(activity.logTag + "BC", groupPosition, 
                    ChangeCityActivity.cityGroups.get(groupPosition).getName(), "1");
        }

    }
}
