/*
 * Connects a SuggestListManager to the page's suggestion list and the active text input. The click
 * listener is created with this helper, so taps reach the fragment's current field.
 */
package com.mirora.ui.traffic;

import android.widget.ListView;

import com.mirora.android.widget.TKEditText;
import com.mirora.model.Poi;
import com.mirora.widget.SuggestListManager;

/**
 * 公交查询-suggestion管理器
 * 
 */
public final class SuggestionHelper {

    SuggestListManager suggestions;
    RouteSearchFragment host;
    SuggestionClickListener listener = new SuggestionClickListener(this);

    ListView listView;
    
    public SuggestionHelper(RouteSearchFragment host, ListView listView) {
        this.host = host;
        this.listView = listView;
        // The manager starts bound to the start field with style 1; bindInput moves it to other
        // inputs later.
        this.suggestions = new SuggestListManager(
                this.host.activity,
                this.listView,
                this.host.startField.getEditText(),
                listener,
                1);
    }

    public void bindInput(final TKEditText edit, int inputType) {
        // inputType 2 maps to style 2; every other value, including 0 or negative, falls back to
        // style 1.
        int style = 1;
        switch (inputType) {
            case 2:
                style = 2;
                break;
            default:
                break;
        }
        suggestions.setSearchInput(edit, style);
    }

    public void setLocation(Poi poi) {
        host.currentField.setPointValue(poi);
        // A search runs only when either search button is already enabled.
        if (host.searchRouteButton.isEnabled()||host.searchButton.isEnabled()) {
            host.searchRoute();
        }
    }

}
