/*
 * Opens the route list panel for a tapped bus line. It passes the line, -1 and the POI's name to
 * the panel, then opens the panel's page.
 */
package com.mirora.ui.poi;

import android.view.View;

import com.mirora.model.Busline;

final class RelatedItemClickListener implements android.view.View.OnClickListener {
    final RelatedItemAdapter adapter;
    final Busline item;

    RelatedItemClickListener(RelatedItemAdapter relateditemadapter, Busline busline)
    {
        adapter = relateditemadapter;
        item = busline;
    }

    @Override
    public final void onClick(View view)
    {
        // The data is set before the page is opened, so the panel already holds the line when it
        // appears.
        adapter.section.activity.getRouteListPanel().setData(item, -1, adapter.section.poiModel.getName());
        adapter.section.activity.openPage(adapter.section.activity.getRouteListPanel().getId());
    }
}
