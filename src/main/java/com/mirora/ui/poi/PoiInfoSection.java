/*
 * Shows a POI's features and reviews in two lists inside one inflated layout on the detail page's
 * middle layout. The data comes straight from the POI model in selectTab, with no request, so both
 * task callbacks do nothing. PoiInfoHolder then binds each list to its adapter and hides a list's
 * title when the list is empty.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.widget.ViewListContainer;

import java.util.ArrayList;
import java.util.List;

public final class PoiInfoSection extends PoiListBase {
    List tagItems = new ArrayList();
    List dealItems = new ArrayList();
    List couponItems = new ArrayList();

    LinearLayout container;
    LinearLayout dealLayout;
    LinearLayout tagLayout;
    View dealTitle;
    View tagTitle;
    PoiPanel holder;
    /**
     * Renders TagGroup rows through PoiTagAdapter, and its items come from dealItems.
     */
    ViewListContainer dealAdapter;
    /**
     * Renders PoiDeal rows through PoiDealAdapter, and its items come from couponItems.
     */
    ViewListContainer tagAdapter;

    public PoiInfoSection(PoiDetailFragment fragment, LayoutInflater inflater)
    {
        parent = fragment;
        activity = fragment.activity;
        this.inflater = inflater;
        container = (LinearLayout)inflater.inflate(R.layout.poi_dynamic_subway, null);
        dealLayout = (LinearLayout)container.findViewById(R.id.deal_itemscontainer);
        tagLayout = (LinearLayout)container.findViewById(R.id.tag_itemscontainer);
        dealTitle = container.findViewById(R.id.deal_title_layout);
        tagTitle = container.findViewById(R.id.tag_title_layout);
        holder = new PoiInfoHolder(this, fragment.middleLayout, container);
        dealAdapter = new PoiTagAdapter(this, activity, dealLayout);
        tagAdapter = new PoiDealAdapter(this, activity, tagLayout);
    }

    @Override
    public final void selectTab(int i)
    {
        // Features go to dealItems and reviews to couponItems. The refresh then binds each list
        // and shows the panel.
        dealItems = poiModel.getFeatures();
        couponItems = poiModel.getReviews();
        holder.refresh();
    }

    @Override
    public final void onTaskCancelled(ShareTask sharetask)
    {
    }

    @Override
    public final void onTaskFinished(ShareTask sharetask)
    {
    }

    /**
     * The single holder is this section's only item.
     */
    @Override
    public final List getItems()
    {
        ArrayList localList = new ArrayList();
        localList.add(holder);
        return localList;
    }

    @Override
    public final boolean isLoaded()
    {
        // The section counts as loaded when attribute key 60 or 59 is present. PoiRelatedSection
        // requires both keys to be absent, so the two never report loaded for the same POI.
        return poiModel.getAttr() != null && (poiModel.getAttr().containsKey((byte) 60) || poiModel.getAttr().containsKey((byte) 59));
    }

}
