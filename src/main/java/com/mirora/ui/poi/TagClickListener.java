package com.mirora.ui.poi;

import android.view.View;

import com.mirora.util.DialogUtil;

final class TagClickListener implements View.OnClickListener {
    TagClickListener(HotelBookingPanel hotelbookingpanel)
    {
        super();
        owner = hotelbookingpanel;
    }

    public final void onClick(View view)
    {
        // The tag holds the vendor name that HotelVendorSection.refresh stores; it is shown in a
        // toast.
        String s = owner.clearText.getTag().toString();
        if (s != null)
        {
            owner.parent.stats.logArgs("ADCJ");
            DialogUtil.showMessage(owner.activity, s);
        }
    }

    final HotelBookingPanel owner;
}
