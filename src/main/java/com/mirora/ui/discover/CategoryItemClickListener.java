package com.mirora.ui.discover;

import android.view.View;
import android.widget.AdapterView;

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
        owner.titleBar.dismissPopup();
        DiscoverCategoryAdapter adapter = (DiscoverCategoryAdapter) parent.getAdapter();
        DiscoverCategory discoverCategory = (DiscoverCategory) adapter.getItem(index);
        DataQuery dataQuery = new DataQuery(owner.activity);
        dataQuery.addParameter("dty", discoverCategory.getType());
        dataQuery.addParameter("i", "0");
        dataQuery.setup(com.a.b.a().h(), 2131099699, R.id.discover_detail_layout, null, false, false, owner.activity.getCurrentCity());
        owner.activity.sendQuery(dataQuery);
        owner.applyQuery();
        owner.attachToBar();
        owner.stats.record(owner.statsTag + "ZDZG", Integer.valueOf(index), discoverCategory.getType());
    }
}
