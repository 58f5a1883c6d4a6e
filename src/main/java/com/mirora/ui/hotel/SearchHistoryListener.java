/*
 * Fills the search from a chosen suggestion entry: the query gets a copy of the item, the box gets
 * its text, and the position, text and type are logged.
 */
package com.mirora.ui.hotel;

import com.mirora.model.PlaceItem;
import com.mirora.widget.ItemActionListener;

final class SearchHistoryListener implements ItemActionListener {
	final HotelSearchPage owner;
	
	SearchHistoryListener(HotelSearchPage hotelSearchPage) {
		owner = hotelSearchPage;
	}
	
	public final void onItemAction(PlaceItem placeItem, int pos) {
		owner.query = placeItem.copy();
		owner.searchEdit.setText(placeItem.text);
		owner.stats.logArgs(owner.statsTag + "ZX", Integer.valueOf(pos), placeItem.text, Integer.valueOf(placeItem.type));
	}
}
