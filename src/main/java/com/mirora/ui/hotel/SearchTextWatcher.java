/*
 * Keeps the query in step with typing. Each change refreshes suggestions, copies the text into the
 * query and drops any location picked earlier. It also brings the suggestion list back in place of
 * the hotel results.
 */
package com.mirora.ui.hotel;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	final HotelSearchPage owner;
	
	SearchTextWatcher(HotelSearchPage hotelSearchPage) {
		owner = hotelSearchPage;
	}
	
	public final void afterTextChanged(Editable paramEditable) {
	}

	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
	}

	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
		owner.searchController.search();
		owner.query.text = paramCharSequence.toString();
		owner.query.location = null;
		owner.resultList.setVisibility(View.VISIBLE);
		owner.historyList.setVisibility(View.GONE);
	}
}
