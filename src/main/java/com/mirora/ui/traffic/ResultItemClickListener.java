/*
 * Handles a choice in the route-title popup. It closes the popup and logs the position. If a
 * different route was chosen, it shows that route at this index, rebuilds the bar and scrolls the
 * step list to the top.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.RouteSegment;

final class ResultItemClickListener implements AdapterView.OnItemClickListener
{
    final TrafficResultPanel owner;

    ResultItemClickListener(final TrafficResultPanel owner)
    {
        super();
        this.owner = owner;
    }

    public final void onItemClick(AdapterView adapterview, View view, final int position, long id)
    {
        owner.titleBar.hidePopup();
        // The popup position indexes resultItems directly, so the titles must be in the same order
        // as resultItems.
        RouteSegment segment = (RouteSegment)owner.resultItems.get(position);
        owner.stats.logArgs(owner.statsTag + "ZDZG", Integer.valueOf(position));
        // Choosing the route already shown only closes the popup and logs.
        if(!segment.equals(owner.currentItem))
        {
            owner.showAt(segment, position);
            owner.attachToBar();
            owner.scrollToTop();
        }
    }
}
