/*
 * Sends a single hotel POI query for a one-night stay starting now, shared by the action button
 * and the expand container. The one "d" reply reaches the fragment's unsetListener, which opens
 * the POI detail page.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.R;
import com.mirora.map.MapEngine;
import com.mirora.model.DiscoverRequest;
import com.mirora.util.DateUtil;

import java.util.Calendar;

final class RefreshOrderClickListener implements View.OnClickListener {

    final HotelOrderDetailFragment view;
    
    RefreshOrderClickListener(HotelOrderDetailFragment view) {
        super();
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        DiscoverRequest request = new DiscoverRequest(view.activity);
        request.addParameter("dty", "1");
        request.addParameter("subty", "1");
        request.addParameter("op", "r");
        
        request.addParameter("dataid", view.order.getPoiId());
        request.addParameter("nf", "0001030405060708090a0b1213141516175658");
        
        Calendar checkInDate = Calendar.getInstance();
        // Check-in is now and check-out one calendar day later, both formatted with the fragment's
        // shared date format.
        checkInDate.setTimeInMillis(DateUtil.getCurrentTimeMillis(view.context));
        Calendar checkOutDate = (Calendar)checkInDate.clone();
        checkOutDate.add(Calendar.DAY_OF_YEAR, 1);
        request.addParameter("checkin", HotelOrderDetailFragment.DATE_FORMAT.format(checkInDate.getTime()));
        request.addParameter("checkout", HotelOrderDetailFragment.DATE_FORMAT.format(checkOutDate.getTime()));
        request.addParameter("hs", "all");
        
        // The city id comes from the order's city name, not from the current city.
        request.setup(MapEngine.getCityId(view.order.getCityName()), view.getId(), view.getId(), view.context.getString(R.string.doing_and_wait));
        
        view.listener = view.activity.executeRequest(request);
        view.items = view.listener.getItems();                
        // Stats are logged after the request is sent. "BA" is logged for the expand container,
        // "BJ" for the action button, and nothing for any other view.
        if (v == view.expandView) {
            view.stats.logArgs(view.statsTag + "BA");            
        } else if (v == view.actionButton) {
            view.stats.logArgs(view.statsTag + "BJ");            
        }
    }
}
