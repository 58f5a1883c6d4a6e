/*
 * Finds bus lines for the POI on the detail page. selectTab sends a bus line request named after
 * the POI, in the city of the POI's location. onTaskFinished keeps the returned lines and
 * refreshes RelatedSectionHolder, whose rows come from RelatedItemAdapter. isLoaded enables the
 * section only for POIs with attribute key 19 and neither key 60 nor key 59.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.map.MapEngine;
import com.mirora.model.BuslineRequest;
import com.mirora.model.BuslineResult;
import com.mirora.model.data.Bundle2;
import com.mirora.widget.ViewListContainer;

import java.util.LinkedList;
import java.util.List;

public final class PoiRelatedSection extends PoiListBase {
    /**
     * Null until a line result arrives. The holder reads it directly, so it is refreshed only
     * after this is checked to be non-null.
     */
    List relatedItems = null;

    LinearLayout container;
    LinearLayout itemsLayout;
    PoiPanel holder;
    ViewListContainer adapter;

    public PoiRelatedSection(PoiDetailFragment fragment, LayoutInflater inflater)
    {
        parent = fragment;
        activity = fragment.activity;
        this.inflater = inflater;
        container = (LinearLayout)inflater.inflate(R.layout.poi_dynamic_busstop, null);
        itemsLayout = (LinearLayout)container.findViewById(R.id.item_container);
        holder = new RelatedSectionHolder(this, fragment.middleLayout, container);
        adapter = new RelatedItemAdapter(this, activity, itemsLayout);
    }

    @Override
    public final void selectTab(int i)
    {
        if(poiModel != null)
        {
            MapEngine.getInstance();
            int j = MapEngine.getCityId(poiModel.getLocation());
            BuslineRequest buslinerequest = new BuslineRequest(activity);
            // The request's "s" parameter is set to "10000" before setup.
            buslinerequest.addParameter("s", "10000");
            // The request is keyed by the POI's name within the city derived from its location.
            buslinerequest.setup(j, poiModel.getName(), 0, false, R.id.page_route_search, null);
            load(buslinerequest);
            parent.showLoading();
        }
    }

    @Override
    public final void onTaskCancelled(ShareTask sharetask)
    {
    }

    @Override
    public final void onTaskFinished(ShareTask sharetask)
    {
        parent.hideLoading();
        BuslineResult buslineresult = ((BuslineRequest)sharetask.getFirstItem()).getResult();
        // Lines are shown only for a line result (type 1); any other type leaves
        // relatedItems and the panel as they were.
        if(buslineresult != null && buslineresult.getType() == 1)
        {
            relatedItems = buslineresult.getBuslines();
            // The holder is refreshed only for a non-empty list. A null or empty result therefore
            // leaves the panel as it was instead of showing it with no rows.
            if(relatedItems != null && relatedItems.size() != 0)
                holder.refresh();
        }
    }

    @Override
    public final List getItems()
    {
        LinkedList linkedlist = new LinkedList();
        linkedlist.add(holder);
        return linkedlist;
    }

    @Override
    public final boolean isLoaded()
    {
        if(poiModel == null)
            return false;
        Bundle2 bundle2 = poiModel.getAttr();
        // Key 19 must be present and both keys that enable PoiInfoSection must be absent.
        return bundle2 != null && bundle2.containsKey((byte) 19) && !bundle2.containsKey((byte) 60) && !bundle2.containsKey((byte) 59);
    }


}
