/*
 * Handles taps in the history list. A type 0 row clears the saved history and reloads the list.
 * Any other row is logged, written into the input and searched.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import com.app.AppState;
import com.mirora.model.PlaceItem;
import com.mirora.provider.SuggestProvider;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {
    final PoiNearbySearchFragment fragment;
    
    SuggestionClickListener(PoiNearbySearchFragment poisearchfragment) {
        fragment = poisearchfragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        PlaceItem item = (PlaceItem)parent.getAdapter().getItem(position);
        if (item.type == 0) {
            fragment.stats.logArgs(fragment.statsTag + "ZJ");
            // Clears history for AppState's current city id, while search() saves entries under
            // the city of the searched POI's location.
            SuggestProvider.clearHistory(fragment.activity, AppState.getCity().getId(), 0);
            // Re-runs the suggestion query so the cleared entries leave the list at once.
            fragment.suggestHelper.search();
        } else {
            // Type 1 rows, which search() saves from typed input, log as "ZH". Any other non-zero
            // type logs as "ZI".
            if (item.type == 1) {
                fragment.stats.logArgs(fragment.statsTag + "ZH", position, item.text);
            } else {
                fragment.stats.logArgs(fragment.statsTag + "ZI", position, item.text);
            }
            fragment.searchInput.setText(item.text);
            // Searches the trimmed input rather than item.text, and as a typed search, so the word
            // is saved to history again.
            fragment.search(fragment.searchInput.getText().toString().trim(), true);
        }
    }
}
