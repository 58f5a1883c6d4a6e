/*
 * Copies a suggestion's text into the search field and logs its position, text and type. It does
 * not start a search.
 */
package com.mirora.ui.poi;

import com.mirora.model.PlaceItem;
import com.mirora.widget.ItemActionListener;

final class PoiSuggestionClickListener implements ItemActionListener {
    final PoiSearchFragment fragment;

    PoiSuggestionClickListener(PoiSearchFragment poisearchfragment)
    {
        fragment = poisearchfragment;
    }

    @Override
    public final void onItemAction(PlaceItem placeitem, int i)
    {
        fragment.searchEditText.setText((CharSequence) placeitem.text);
        fragment.stats.logArgs(fragment.statsTag + "ZX", Integer.valueOf(i), placeitem.text, Integer.valueOf(placeitem.type));
    }
}
