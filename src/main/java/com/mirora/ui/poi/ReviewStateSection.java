/*
 * Fills the hotel header from owner.hotel, which must be non-null. Without a category, the
 * default_menu text is shown and the photo layout is not clickable. The thumbnail is clickable
 * only when the hotel has at least one image.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mirora.R;

import java.util.List;

final class ReviewStateSection extends PoiPanel {

    ReviewStateSection(HotelBookingPanel hotelbookingpanel, LinearLayout linearlayout, View view)
    {
        super(linearlayout, view);
        owner = hotelbookingpanel;
    }

    @Override
    public final void refresh()
    {
    	String str = owner.hotel.getCategory();
    	if(TextUtils.isEmpty(str)){
    		str = owner.activity.getString(R.string.default_menu);
    		owner.photoLayout.setClickable(false);
    	}else{
    		owner.photoLayout.setClickable(true);
    	}
        owner.nameText.setText(str);
        List list = this.owner.hotel.getImages();
        // A null image list counts as zero photos.
        int photoSize = list == null?0: list.size();
        owner.refreshPhoto();
        if(photoSize == 0){
        	this.owner.thumbnail.setClickable(false);
        }else if(photoSize >= 1){
        	this.owner.thumbnail.setClickable(true);
        }
        show();
    }

    final HotelBookingPanel owner;
}
