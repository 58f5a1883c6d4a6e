/*
 * Handles a tap on a hotel row of a HotelSearchPage. It clears the choice in the type-17 filter
 * node, passes the hotel to the callback, logs it, saves its name and location to the city's
 * suggestion history, and hides the page.
 */
package com.mirora.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.app.AppState;
import com.mirora.model.FilterNode;
import com.mirora.model.PlaceItem;
import com.mirora.model.Poi;
import com.mirora.provider.SuggestProvider;
import com.mirora.widget.FilterListView;

final class FilterItemClickListener implements AdapterView.OnItemClickListener {
	final HotelSearchPage owner;
	
	FilterItemClickListener(HotelSearchPage hotelSearchPage) {
		owner = hotelSearchPage;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View paramView, int paramInt, long paramLong) {
		// Positions outside hotelItems are ignored.
		if (paramInt >= 0 && paramInt < owner.hotelItems.size()) {
            owner.callback.setLoadingState(true);
            FilterNode bizTypeNode = HotelFilterPage.findFilter(owner.callback.getHotelItems(), (byte) 17);
            if (bizTypeNode != null) {
            	FilterListView.selectValue(bizTypeNode, -1);
            }
			Poi hotel = (Poi) owner.hotelItems.get(paramInt);
			owner.callback.setSelectedHotel(hotel);
			owner.stats.logArgs(owner.statsTag + "BD", Integer.valueOf(paramInt), hotel.getName());
			SuggestProvider.saveHistory(owner.activity, new PlaceItem(1, hotel.getName(), hotel.getLocation()), AppState.getCity().getId(), 1);
			// hide() asks the callback to reload, so the hotel and loading state are set on the
			// callback first.
			owner.hide();
		}
	}
}
