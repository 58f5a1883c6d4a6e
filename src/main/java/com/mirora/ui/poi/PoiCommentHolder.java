/*
 * Shows or hides the comment panel from PoiCommentSection's state. It feeds the comment list to
 * the adapter and then restyles the rows that the adapter placed in the item container.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import com.mirora.R;
import com.mirora.widget.ViewListContainer;

final class PoiCommentHolder extends PoiPanel {
    final PoiCommentSection section;

    PoiCommentHolder(PoiCommentSection poicommentsection, LinearLayout viewgroup, View view)
    {
        super(viewgroup, view);
        section = poicommentsection;
    }

    @Override
    public final void refresh()
    {
        // Without a POI or without comments, the panel is hidden and no rows are touched.
        if(section.poiModel == null || section.comments.size() == 0)
        {
            hide();
            return;
        }
        section.adapter.setItems(section.comments);
        PoiCommentSection poicommentsection = section;
        ViewListContainer viewlistcontainer = section.adapter;
        int i = section.comments.size();
        // The last row gets the rounded bottom background
        for(int j = 0; j < i; j++)
        {
            // Rows are read by index from the container the adapter filled, so the adapter must
            // have built at least as many children as there are comments. With 3 comments, rows 0
            // and 1 get the middle background and row 2 gets the footer.
            View v = poicommentsection.itemContainer.getChildAt(j);
            if(j == i - 1)
                v.setBackgroundResource(R.drawable.list_footer);
            else
                v.setBackgroundResource(R.drawable.list_middle);
        }

        show();
    }
}
