/*
 * Acts on a tapped suggestion row by its type: it either clears the city's saved history or
 * searches with the row's text.
 */
package com.mirora.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.app.AppState;
import com.mirora.model.PlaceItem;
import com.mirora.provider.SuggestProvider;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {
	final HotelSearchPage owner;
	
	SuggestionClickListener(HotelSearchPage hotelSearchPage) {
		owner = hotelSearchPage;
	}
	
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		PlaceItem placeItem = (PlaceItem)parent.getAdapter().getItem(pos);
		// Type 0 clears this city's history and refreshes the list instead of searching.
		if (placeItem.type == 0) {
			owner.stats.logArgs(owner.statsTag + "ZJ");
			SuggestProvider.clearHistory(owner.activity, AppState.getCity().getId(), 1);
			owner.searchController.search();
		} else {
			if (placeItem.type == 1) {
				owner.stats.logArgs(owner.statsTag + "ZH", Integer.valueOf(pos), placeItem.text);
			} else {
				// Rows other than type 1 get a location looked up from their text before the
				// search.
				placeItem.location = owner.activity.getMapEngine().lookupPosition(placeItem.text);
				owner.stats.logArgs(owner.statsTag + "ZI", Integer.valueOf(pos), placeItem.text);
			}
			// The query is set before doSearch because doSearch reads its text.
			owner.query = placeItem.copy();
			owner.searchEdit.setText(placeItem.text);
			owner.doSearch();
		}
	}
}
