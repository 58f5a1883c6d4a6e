/*
 * Requests the hotel's rooms again for the current dates: after logging, owner.buildRequest builds
 * the request from the check-in date, check-out date and POI, a progress tip is set and owner.load
 * runs it.
 */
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
        owner.parent.stats.logArgs("ADBZ");
        ResponseData requestobject = owner.buildRequest(owner.checkInDate, owner.checkOutDate, owner.poiModel, "545559525357");
        requestobject.setTipText(owner.activity.getString(R.string.progress_message_list));
        owner.load(requestobject);
    }
    final HotelBookingPanel owner;
}
