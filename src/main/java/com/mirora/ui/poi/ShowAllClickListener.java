/*
 * Expands the room list from the first six rooms to every room in panels, hides priceLayout and
 * recomputes the row backgrounds for the longer list.
 */
package com.mirora.ui.poi;

import android.view.View;

final class ShowAllClickListener implements View.OnClickListener {
    ShowAllClickListener(HotelBookingPanel hotelbookingpanel)
    {
        super();
        owner = hotelbookingpanel;
    }

    public final void onClick(View view)
    {
        owner.parent.stats.logArgs("ADBW");
        owner.listView.setItems(owner.panels);
        owner.priceLayout.setVisibility(View.GONE);
        HotelBookingPanel.refreshListBackground(owner, owner.listView, owner.panels);
    }

    final HotelBookingPanel owner;
}
