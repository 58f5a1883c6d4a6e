/*
 * Carries out the option picked in the point-choice dialog for one field. It closes the dialog,
 * logs the picked text, makes the field current and maps the list position back to a fixed option
 * number. Option 0 uses the user's own location, 1 switches to picking the point on the map, 2
 * opens the station list page and 3 swaps the start and end points.
 */
package com.mirora.ui.traffic;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirora.MapMode;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.map.MapEngine;
import com.mirora.map.MapPopupHelper;
import com.mirora.model.Poi;

import java.util.List;

final class RouteChoiceListener implements AdapterView.OnItemClickListener {
    final RouteFormController owner;
    final Dialog dialog;
    final List items;
    final RoutePointField point;
    /**
     * Receives the dialog's singleCity flag: true means the list still has all of its options,
     * false means the first one was removed.
     */
    final boolean skipFirst;
    
    RouteChoiceListener(RouteFormController _owner, Dialog _dialog, List _items, RoutePointField _point, boolean _skipFirst) {
        owner = _owner;
        dialog = _dialog;
        items = _items;
        point = _point;
        skipFirst = _skipFirst;
    }
    
	@Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.dismiss();
        
        owner.page.stats.logArgs(owner.page.statsTag + "ZG", items.get(position));
        owner.page.currentField = point;
        
        // When the first option was removed from the list, positions are shifted by one
        int listPos = position;
        // Example: with singleCity false the list shows three options, so a tap at position 0
        // becomes option 1 and starts picking on the map.
        if (!skipFirst) {
        	listPos = listPos + 1;
        }
        
        switch(listPos){
        case 0:
        	Poi poi = new Poi();
        	poi.setName(owner.page.context.getString(R.string.my_location));
        	owner.page.onStartEndClicked(poi);
        	break;
        case 1:
        	owner.page.activity.setMapMode(R.id.start_edittext == point.getEditText().getId() ? MapMode.CHOOSE_ROUTING_START_POINT : MapMode.CHOOSE_ROUTING_END_POINT);
        	Position center = owner.page.activity.getMapView().getCenterPosition();
        	owner.page.activity.getMapEngine();
        	// The popup is labelled with the name of the map centre at the current zoom level; an
        	// empty name falls back to a generic near-map-centre text.
        	String centerName = MapEngine.getPositionName(center, (int) owner.page.activity.getMapView().getZoomLevel());
        	if (TextUtils.isEmpty(centerName))
        		centerName = owner.page.context.getString(R.string.near_map_center);

        	owner.page.activity.getMapView().getInfoWindow().setVisible(false);
        	
        	MapPopupHelper.showRoutingPointPopup(owner.page.activity, owner.page.activity.getHandler(), owner.page.activity.getMapView(), R.id.start_edittext == point.getEditText().getId(), centerName, center);
            
        	owner.page.stateMachine.handleEvent(TrafficEvent.ClicktoSelectPoint);
            
        	String toast = owner.page.context.getString(R.id.start_edittext == point.getEditText().getId() ? R.string.please_move_the_map_to_select_start_point : R.string.please_move_the_map_to_select_end_point);
        	owner.page.activity.showToast(toast , Toast.LENGTH_SHORT);
        	break;
        case 2:
            owner.page.activity.openPage(R.id.page_station_list);
        	break;
        case 3:
            // Swap start and end points
            owner.page.suggestionAdapter.suggestions.toggle();
            
            // startPoi is read first because setPointValue on the start field overwrites it. The
            // swap sits between a matching pair of toggle calls on the suggestions, and removing
            // either call would leave the pair unbalanced.
            Poi startPoi = owner.page.startField.getPoint();
            owner.page.startField.setPointValue(owner.page.endField.getPoint());
            owner.page.endField.setPointValue(startPoi);
            
            owner.page.suggestionAdapter.suggestions.toggle();
        	break;
        }
	}
	
    
}
