/*
 * Sends two requests in one task when clicked: a hotel POI query for a one-night stay starting
 * now, then a query for the user's comment on that POI. unsetListener relies on this order, taking
 * the poi from the first reply before using the second to open the comment editor.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.app.AppState;
import com.mirora.R;
import com.mirora.map.MapEngine;
import com.mirora.model.DataQuery;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.ResponseData;
import com.mirora.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

final class QueryOrderClickListener implements View.OnClickListener {

    final HotelOrderDetailFragment view;
    
    QueryOrderClickListener(HotelOrderDetailFragment view) {
        super();
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.stats.logArgs(view.statsTag + "BI");
        // Capacity 2, for the two requests added below.
        List<ResponseData> items = new ArrayList<ResponseData>(2);
        
        DiscoverRequest discoverRequest = new DiscoverRequest(view.activity);
        discoverRequest.addParameter("dty", "1");
        discoverRequest.addParameter("subty", "1");
        discoverRequest.addParameter("op", "r");
        
        discoverRequest.addParameter("dataid", view.order.getPoiId());
        discoverRequest.addParameter("nf", "0001030405060708090a0b1213141516175658");
        
        // Check-in is the current day and check-out is one day later. DAY_OF_YEAR addition carries
        // over month and year ends.
        Calendar checkInDate = Calendar.getInstance();
        checkInDate.setTimeInMillis(DateUtil.getCurrentTimeMillis(view.context));
        Calendar checkOutDate = (Calendar)checkInDate.clone();
        checkOutDate.add(Calendar.DAY_OF_YEAR, 1);
        discoverRequest.addParameter("checkin", HotelOrderDetailFragment.DATE_FORMAT.format(checkInDate.getTime()));
        discoverRequest.addParameter("checkout", HotelOrderDetailFragment.DATE_FORMAT.format(checkOutDate.getTime()));
        discoverRequest.addParameter("hs", "all");
        
        // The city id comes from the order's city name here, while the comment query below uses
        // the current city from AppState.
        discoverRequest.setup(MapEngine.getCityId(view.order.getCityName()), view.getId(), view.getId(), view.context.getString(R.string.doing_and_wait));
        items.add(discoverRequest);
        
        DataQuery dataQuery = new DataQuery(view.activity);
        dataQuery.addParameter("dty", "11");
        dataQuery.addParameter("poiid", view.order.getPoiId());
        dataQuery.addParameter("ref", "POI");
        dataQuery.addParameter("s", "1");
        dataQuery.setup(AppState.getCity().getId(), view.getId(), view.getId(), view.context.getString(R.string.doing_and_wait), false);
        items.add(dataQuery);
        
        // Both requests go in one task; the fragment keeps its listener and items.
        view.listener = view.activity.executeTasks(items);
        view.items = view.listener.getItems();
    }
}
