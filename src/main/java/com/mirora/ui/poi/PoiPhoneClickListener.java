/*
 * Starts a place search from a deal's link text. It logs the text, derives the city id from the
 * POI's location and passes both to RouteSearchFragment.searchPoi.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.TextView;

import com.mirora.map.MapEngine;
import com.mirora.ui.traffic.RouteSearchFragment;

final class PoiPhoneClickListener implements android.view.View.OnClickListener {
    final PoiDealAdapter adapter;
    final TextView phoneView;

    PoiPhoneClickListener(PoiDealAdapter poidealadapter, TextView textview)
    {
        adapter = poidealadapter;
        phoneView = textview;
    }

    @Override
    public final void onClick(View view)
    {
        adapter.section.parent.stats.logArgs(adapter.section.parent.statsTag + "CD", phoneView.getText().toString());
        // The city comes from the POI's own location, not from the app's current city.
        int i = MapEngine.getCityId(adapter.section.poiModel.getLocation());
        RouteSearchFragment.searchPoi(adapter.section.activity, phoneView.getText().toString(), i);
    }
}
