package com.mirora.ui.poi;

import android.content.Intent;
import android.view.View;

import com.mirora.R;
import com.mirora.model.Hotel;

import java.util.ArrayList;

final class ImageListClickListener implements View.OnClickListener {
    ImageListClickListener(HotelBookingPanel hotelbookingpanel)
    {
        super();
        owner = hotelbookingpanel;
    }
    public final void onClick(View view)
    {
        Hotel hotel = owner.poiModel.getHotel();
        // Does nothing unless the POI is a hotel (getCreateTime() is 1) and the hotel has at least one image. getImages and
        // getOriginalImages must return ArrayLists for these casts. The title embeds the image
        // count.
        if(owner.poiModel.getCreateTime() == 1){
        	if(hotel.getImages() != null && hotel.getImages().size() > 0){
        		owner.parent.stats.logArgs("ADBX");
        		Intent intent = new Intent();
        		ArrayList images = (ArrayList)hotel.getImages();
        		intent.putExtra("EXTRA_TITLE", owner.activity.getString(R.string.image_title, images.size()));
        		intent.putParcelableArrayListExtra("EXTRA_IMAGE_LIST", images);
        		intent.putParcelableArrayListExtra("EXTRA_ORIGINAL_IMAGE_LIST", (ArrayList)hotel.getOriginalImages());
        		owner.activity.openPage(R.id.page_view_image, intent);
        	}
        }
    }
    final HotelBookingPanel owner;
}
