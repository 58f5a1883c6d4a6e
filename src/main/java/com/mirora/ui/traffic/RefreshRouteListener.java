/*
 * On a title tap, opens the title bar's list popup of route titles with the panel's result
 * listener, then notifies listAdapter so the popup rows redraw.
 */
package com.mirora.ui.traffic;

import android.view.View;

final class RefreshRouteListener implements View.OnClickListener
{
    final TrafficResultPanel owner;
    RefreshRouteListener(TrafficResultPanel routeResultPanel)
    {
        super();
        owner = routeResultPanel;
    }

    public final void onClick(View view)
    {
        owner.titleBar.showListPopup(owner.listAdapter, owner.itemClickListener, owner.statsTag);
        owner.listAdapter.notifyDataSetChanged();
    }
}
