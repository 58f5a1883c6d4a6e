package com.mirora.ui.poi;

import android.view.View;

import com.mirora.R;
import com.mirora.model.ResponseData;

final class SubmitClickListener implements View.OnClickListener {
	

	
    SubmitClickListener(HotelBookingPanel hotelbookingpanel)
    {
        super();
        owner = hotelbookingpanel;
    }
    public final void onClick(View view)
    {
        owner.fragment.stats.logEvent("ADBZ");
        // Builds a request for the current check-in and check-out dates and submits it with the
        // list progress message.
        ResponseData requestobject = owner.buildRequest(owner.checkInDate, owner.checkOutDate, owner.poi, "545559525357");
        requestobject.setMessage(owner.activity.getString(R.string.progress_message_list));
        owner.submitRequest(requestobject);
    }
    final HotelBookingPanel owner;
}
