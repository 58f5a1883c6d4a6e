/*
 * Starts another station load when the list has been scrolled to its last row.
 */
package com.mirora.ui.traffic;

import android.widget.AbsListView;

import com.mirora.model.Poi;

import java.util.List;

final class StationScrollListener implements AbsListView.OnScrollListener {
    final StationListFragment owner;

    StationScrollListener(StationListFragment instance) {
        this.owner = instance;
    }

    @Override
    public final void onScroll(AbsListView view, int first, int count, int total) {
        // first + count equals the list size when the last row is visible; e.g. rows 15 to 19 of
        // 20 give 15 + 5 = 20.
        if (owner.stations.size() > 0 &&
          (first + count) == owner.stations.size() &&
          owner.hasMore) {
            // Cleared before loading so further scroll events at the end start nothing until
            // LoadHandler sets it again.
            owner.hasMore = false;
            long bookmark = 0;
            for (Poi item : (List<Poi>)owner.stations) {
                bookmark = item.getRowId() > bookmark ? item.getRowId() : bookmark;
            }
            owner.loadStations();
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int i) {
        return;
    }
}
