/*
 * Refilters the cities on every edit to the search field by passing the trimmed text to
 * filterCities, so leading or trailing spaces do not change the result. The before and after
 * callbacks do nothing.
 */
package com.mirora.ui.more;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	
	private final MapDownloadActivity activity;
	
	SearchTextWatcher(final MapDownloadActivity activity) {
        this.activity = activity;
	}
    
	@Override
	public void afterTextChanged(Editable s) {}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString().trim();
        activity.filterCities(str);
	}
}
