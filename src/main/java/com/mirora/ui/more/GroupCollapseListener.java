/*
 * Logs a stats event when a city group collapses, sending the group position, its name and "0".
 * GroupExpandListener sends "1" under the same code for an expansion.
 */
package com.mirora.ui.more;

import android.widget.ExpandableListView;

final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
    
    ChangeCityActivity activity;
    
    GroupCollapseListener(ChangeCityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {
        activity.statsManager.logArgs(activity.logTag + "BC", groupPosition, 
                ChangeCityActivity.cityGroups.get(groupPosition).getName(), "0");
    }
}
