/*
 * Opens the POI detail page for a tapped saved place, passing the Poi and its position. A tap on
 * the loading footer gets a null item from the adapter that wraps the footer and is ignored.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.Poi;

final class StoreClickListener implements android.widget.AdapterView.OnItemClickListener {

    final FavoriteFragment fragment;

    StoreClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position < parent.getCount()) {
            Poi poi = (Poi) parent.getAdapter().getItem(position);
            if (poi == null)
                return;
            fragment.stats.logArgs(fragment.statsTag+"ZGBC", position);
            // The page is opened before showPoi is called on the detail fragment.
            fragment.activity.openPage(R.id.page_poi_detail);
            fragment.activity.getPoiDetailFragment().showPoi(poi, position);
        }
    }
}
