/*
 * Opens the detail page for a tapped POI row, logging its position, uuid and name; a tapped row
 * with no POI returns to the search page, but only while the list footer is disabled.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.Poi;

final class PoiItemClickListener implements AdapterView.OnItemClickListener {

    final PoiListFragment owner;

    PoiItemClickListener(PoiListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps at positions at or beyond the adapter's item count are ignored.
        if (position < parent.getCount()) {
            Poi poi = (Poi) parent.getAdapter().getItem(position);
            if (poi != null) {
                owner.stats.logArgs(owner.statsTag+"ZG", position, poi.getUuid(), poi.getName());
                owner.activity.openPage(R.id.page_poi_detail);
                owner.activity.getPoiDetailFragment().showPoi(poi, position);
            } else {
                if (!owner.listView.isFooterEnabled()) {
                    owner.returnWithKeyword();
                }
            }
        }
    }
}
