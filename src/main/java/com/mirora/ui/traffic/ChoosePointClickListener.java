/*
 * Opens the point-choice dialog for one start or end field when its button is tapped, after
 * logging the tap and making that field the page's current field.
 */
package com.mirora.ui.traffic;

import android.view.View;

import com.app.AppState;
import com.mirora.R;

public final class ChoosePointClickListener implements View.OnClickListener {
    final RouteFormController owner;
    
    private RoutePointField point;
    
    public ChoosePointClickListener(RouteFormController owner, RoutePointField point) {
        this.owner = owner;
        this.point = point;
    }
    
    @Override
    public final void onClick(View v) {
        
        owner.page.optionsBar.logSecondaryClick(point);
        owner.page.currentField = point;
        
        owner.page.activity.showLoadingIndicatorAlt();
        
        // The title depends only on the field's edit text id: the start field's id gives the
        // start-point prompt, and any other id gives the end-point prompt.
        String title = point.getEditText().getId() == R.id.start_edittext ? owner.page.context.getString(R.string.choose_start_point)
                                 : owner.page.context.getString(R.string.choose_end_point);
        boolean singleCity = AppState.currentCity != null;
        
        owner.showChoiceDialog(owner.page.activity, point, title, singleCity);
        
        return;
    }

}
