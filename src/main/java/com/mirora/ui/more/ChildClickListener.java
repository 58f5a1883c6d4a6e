/*
 * Selects the tapped city inside an expanded group of ChangeCityActivity's static cityGroups. It
 * then logs the group position, child position and city name.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    
    ChangeCityActivity activity;
    
    ChildClickListener(ChangeCityActivity activity) {
        super();
        this.activity = activity;
    }

    public final boolean onChildClick(ExpandableListView parent,
            View v, int groupPosition, int childPosition, long id) {
        
        activity.selectCity(ChangeCityActivity.cityGroups.get(groupPosition).getChildren().get(childPosition));
        
        activity.statsManager.logArgs(activity.logTag + "BB", groupPosition, childPosition, 
                ChangeCityActivity.cityGroups.get(groupPosition).getChildren().get(childPosition).getName());
        // Returning false leaves the click unconsumed, so the list's own child-click handling
        // still runs after the selection.
        return false;
    }
}
