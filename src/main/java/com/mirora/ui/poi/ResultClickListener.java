/*
 * Handles an action on a suggestion row by putting the row's text into the search input without
 * searching. Logs the index, text and type as "ZX".
 */
package com.mirora.ui.poi;

import com.mirora.model.PlaceItem;
import com.mirora.widget.ItemActionListener;

final class ResultClickListener implements ItemActionListener {
    final PoiNearbySearchFragment fragment;
    
    ResultClickListener(PoiNearbySearchFragment poisearchfragment) {
        fragment = poisearchfragment;
    }

    @Override
    public final void onItemAction(PlaceItem item, int idx) {
        fragment.searchInput.setText(item.text);
        fragment.stats.logArgs(fragment.statsTag + "ZX", idx, item.text, item.type);
    }
}
