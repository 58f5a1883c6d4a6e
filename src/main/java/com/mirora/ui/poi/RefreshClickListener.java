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
        owner.parent.stats.logArgs("ADBT");
        HotelBookingPanel hotelbookingpanel = owner;
        // Logs the click, then opens the date picker below the title bar's right button.
        HotelBookingPanel.showDatePicker(hotelbookingpanel, owner.parent.rightButton);
    }

    final HotelBookingPanel owner;
}
