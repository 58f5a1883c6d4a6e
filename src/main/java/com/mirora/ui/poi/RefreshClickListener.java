package com.mirora.ui.poi;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    RefreshClickListener(HotelBookingPanel hotelbookingpanel)
    {
        super();
        owner = hotelbookingpanel;
    }

    public final void onClick(View view)
    {
        owner.fragment.stats.logEvent("ADBT");
        HotelBookingPanel hotelbookingpanel = owner;
        // Logs the click, then opens the page through the fragment's refresh button.
        HotelBookingPanel.launchPage(hotelbookingpanel, owner.fragment.refreshButton);
    }

    final HotelBookingPanel owner;
}
