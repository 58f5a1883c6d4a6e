/*
 * Binds the related bus lines to the adapter, restyles the rows the adapter built and shows the
 * panel.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import com.mirora.R;
import com.mirora.widget.ViewListContainer;

final class RelatedSectionHolder extends PoiPanel {
    final PoiRelatedSection section;

    RelatedSectionHolder(PoiRelatedSection poirelatedsection, LinearLayout viewgroup, View view)
    {
        super(viewgroup, view);
        section = poirelatedsection;
    }

    @Override
    public final void refresh()
    {
        // There is no null or empty branch here. PoiRelatedSection refreshes only with a non-empty
        // list.
        section.adapter.setItems(section.relatedItems);
        PoiRelatedSection poirelatedsection = section;
        ViewListContainer viewlistcontainer = section.adapter;
        int i = section.relatedItems.size();
        // The last row gets the rounded bottom background
        for(int j = 0; j < i; j++)
        {
            // With 2 lines, row 0 gets the middle background and row 1 the footer. This relies on
            // the adapter having built a child for each line.
            View v = poirelatedsection.itemsLayout.getChildAt(j);
            if(j == i - 1)
                v.setBackgroundResource(R.drawable.list_footer);
            else
                v.setBackgroundResource(R.drawable.list_middle);
        }

        show();
    }
}
