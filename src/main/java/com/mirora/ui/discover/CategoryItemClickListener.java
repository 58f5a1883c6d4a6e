/*
 * Handles a tap in the category popup. It closes the popup and builds a new DataQuery for the
 * tapped category in the current city, starting from the first item. It sends that request, then
 * has the fragment switch to the querying state and refresh its title bar, and finally logs the
 * tap.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.widget.AdapterView;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.DataQuery;
import com.mirora.model.DataQuery.DiscoverResponse.DiscoverCategoryList.DiscoverCategory;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final DiscoverFragment owner;

    CategoryItemClickListener(DiscoverFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View itemView, int index, long id) {
        owner.titleBar.hidePopup();
        DiscoverCategoryAdapter adapter = (DiscoverCategoryAdapter) parent.getAdapter();
        DiscoverCategory discoverCategory = (DiscoverCategory) adapter.getItem(index);
        DataQuery dataQuery = new DataQuery(owner.activity);
        dataQuery.addParameter("dty", discoverCategory.getType());
        // "i" set to "0" asks for the first page, whereas loadMore sends the number of items
        // already held.
        dataQuery.addParameter("i", "0");
        dataQuery.setup(AppState.getCity().getId(), R.id.page_discover2, R.id.page_discover, null, false, false, owner.activity.getCurrentPoi());
        owner.activity.executeRequest(dataQuery);
        owner.applyQuery();
        owner.attachToBar();
        owner.stats.logArgs(owner.statsTag + "ZDZG", Integer.valueOf(index), discoverCategory.getType());
    }
}
