package com.mirora.ui.poi;

import android.content.Intent;
import android.view.View;

import com.mirora.R;

final class ShareIntentClickListener implements View.OnClickListener {
    ShareIntentClickListener(HotelBookingPanel hotelbookingpanel)
    {
        super();
        owner = hotelbookingpanel;
    }

    public final void onClick(View view)
    {
        // Acts only when isOpen returns 1. The intent carries the POI name and the hotel
        // description.
        if(owner.poi.isOpen() == 1){
	        owner.fragment.stats.logEvent("ADBY");
	        Intent intent = new Intent();
	        intent.putExtra("EXTRA_NAME", owner.poi.getName());
	        intent.putExtra("EXTRA_LONG_DESCRIPTION", owner.poi.getHotel().getDescription());
	        owner.activity.startActivityForResult(R.id.action_share_intent, intent);
        }
    }

    final HotelBookingPanel owner;
}
