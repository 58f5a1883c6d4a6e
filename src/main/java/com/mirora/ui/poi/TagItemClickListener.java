/*
 * Runs a category search when a tag row is tapped, using the tag's display name as the keyword.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

final class TagItemClickListener implements AdapterView.OnItemClickListener {
    final PoiNearbySearchFragment fragment;
    
    TagItemClickListener(PoiNearbySearchFragment poisearchfragment) {
        fragment = poisearchfragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id)
    {
        fragment.stats.logArgs(fragment.statsTag + "BA", fragment.tagNames[position]);
        // Passing false keeps tag names out of history and marks the query as a tag search.
        fragment.search(fragment.tagNames[position], false);
    }
}
