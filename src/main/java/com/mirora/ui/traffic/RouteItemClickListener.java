/*
 * Handles a choice in RouteListPanel's bus-line popup: it closes the popup and logs the position.
 * For a line other than the selected one, it shows that line with the panel's saved route state,
 * rebuilds the bar and selects a row.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Busline;

final class RouteItemClickListener implements AdapterView.OnItemClickListener
{
    final RouteListPanel owner;
    
    RouteItemClickListener(RouteListPanel routelistpanel)
    {
        super();
        owner = routelistpanel;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        owner.titleBar.hidePopup();
        // The popup position indexes routeItems directly, so the popup rows must follow the order
        // of routeItems.
        Busline busline = (Busline)owner.routeItems.get(i);
        owner.stats.logArgs((new StringBuilder()).append(owner.statsTag).append("ZDZG").toString(), Integer.valueOf(i));
        if(!busline.equals(owner.selectedRoute))
        {
            // routeState is an Integer that may be null. It is passed here and read again below to
            // choose the row.
            owner.showRoute(busline, i, owner.routeState);
            owner.attachToBar();
            // With no saved route state the first route is selected. Otherwise the
            // highlighted row is kept.
            if(owner.routeState == null)
            {
                owner.selectRoute(0);
            } else
            {
              owner.selectRoute(owner.routeState.intValue());
            }
        }
    }
}
