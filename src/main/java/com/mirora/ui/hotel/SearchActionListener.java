package com.mirora.ui.hotel;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchActionListener implements TextView.OnEditorActionListener {
	final HotelSearchPage owner;
	
	SearchActionListener(HotelSearchPage hotelSearchPage) {
		owner = hotelSearchPage;
	}
	
	public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent) {
		boolean handled = false;
		// IME_ACTION_SEARCH or an Enter key starts a search. Anything else returns false so default
		// handling applies.
		if ((paramInt == EditorInfo.IME_ACTION_SEARCH) || ((paramKeyEvent != null) && (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			handled = true;
			if ((paramKeyEvent == null) || (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
				owner.doSearch();
			}
		}
		return handled;
	}
}
