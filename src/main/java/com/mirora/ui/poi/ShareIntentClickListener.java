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
        // Acts only for a hotel POI (getCreateTime() is 1). The intent carries the POI name and the hotel
        // description.
        if(owner.poiModel.getCreateTime() == 1){
	        owner.parent.stats.logArgs("ADBY");
	        Intent intent = new Intent();
	        intent.putExtra("EXTRA_NAME", owner.poiModel.getName());
	        intent.putExtra("EXTRA_LONG_DESCRIPTION", owner.poiModel.getDescription());
	        owner.activity.openPage(R.id.page_hotel_intro, intent);
        }
    }

    final HotelBookingPanel owner;
}
