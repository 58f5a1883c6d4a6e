/*
 * Watches the search input. Every change refreshes the suggestion list, and the search button is
 * enabled only while the trimmed text is non-empty.
 */
package com.mirora.ui.poi;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final PoiNearbySearchFragment fragment;
    
    SearchTextWatcher(PoiNearbySearchFragment poisearchfragment) {
        fragment = poisearchfragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String key = s.toString().trim();
        // Trimming means input made only of spaces, e.g. "  ", leaves the button disabled.
        if (key.length() > 0) {
            fragment.searchButton.setEnabled(true);
        } else {
        	fragment.searchButton.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on every edit before afterTextChanged, so suggestions follow each keystroke.
        fragment.suggestHelper.search();
    }
}
