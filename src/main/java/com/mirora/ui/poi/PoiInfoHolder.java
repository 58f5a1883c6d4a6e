package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Panel for the info section; each list's title is shown only when that list has items.
 */
final class PoiInfoHolder extends PoiPanel {
    final PoiInfoSection section;

    PoiInfoHolder(PoiInfoSection poiinfosection, LinearLayout viewgroup, View view)
    {
        super(viewgroup, view);
        section = poiinfosection;
    }

    @Override
    public final void refresh()
    {
        // A null or empty list hides its title and empties its rows, so no row of the place
        // shown before stays.
        section.tagAdapter.setItems(section.couponItems);
        if(section.couponItems == null || section.couponItems.size() == 0)
            section.tagTitle.setVisibility(View.GONE);
        else
            section.tagTitle.setVisibility(View.VISIBLE);
        section.dealAdapter.setItems(section.dealItems);
        if(section.dealItems == null || section.dealItems.size() == 0)
            section.dealTitle.setVisibility(View.GONE);
        else
            section.dealTitle.setVisibility(View.VISIBLE);
        // The panel is shown even when both lists are empty.
        show();
    }
}
