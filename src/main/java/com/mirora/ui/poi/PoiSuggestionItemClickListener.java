/*
 * Handles taps on suggestion rows. Type 0 clears history, and any other type fills the field and
 * runs a search.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import com.app.AppState;
import com.mirora.model.PlaceItem;
import com.mirora.provider.SuggestProvider;

final class PoiSuggestionItemClickListener implements AdapterView.OnItemClickListener {
    final PoiSearchFragment fragment;

    PoiSuggestionItemClickListener(PoiSearchFragment poisearchfragment)
    {
        fragment = poisearchfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        PlaceItem placeitem = (PlaceItem)adapterview.getAdapter().getItem(i);
        // Type 0 is the "clear history" entry
        if(placeitem.type == 0)
        {
            fragment.stats.logArgs(fragment.statsTag + "ZJ");
            SuggestProvider.clearHistory(fragment.activity, AppState.getCity().getId(),0);
            // Suggestions are re-queried so the list drops the cleared entries.
            fragment.suggestManager.search();
        } else
        {
            // Type 1 is the history type that search() saves, and it is logged as "ZH". All other
            // types are logged as "ZI".
            if(placeitem.type == 1)
                fragment.stats.logArgs(fragment.statsTag + "ZH", Integer.valueOf(i), placeitem.text);
            else
                fragment.stats.logArgs(fragment.statsTag + "ZI", Integer.valueOf(i), placeitem.text);
            // The text must be set first, because search() reads its keyword from the edit text.
            fragment.searchEditText.setText((CharSequence) placeitem.text);
            fragment.search();
        }
    }
}
