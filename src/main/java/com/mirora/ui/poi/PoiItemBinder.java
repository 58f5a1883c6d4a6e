/*
 * Fills one hotel room row with the room's name, price, area and optional bed, breakfast and
 * policy lines. owner.updateBookButton styles the book button from the room's booking state. Only
 * rooms with a nonzero state are bookable: their button and row both get owner.dateClickListener,
 * and the row carries the tags that BookClickListener reads.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.HotelRoom;
import com.mirora.widget.ViewListContainer;

final class PoiItemBinder extends ViewListContainer {

	@Override
	public final View getItemView(Object obj, View view, int i){
		HotelRoom hotelroom = (HotelRoom)obj;
		TextView nameText = (TextView)view.findViewById(R.id.name_text);
		TextView priceText = (TextView)view.findViewById(R.id.price_text);
		TextView areaText = (TextView)view.findViewById(R.id.area_text);
		TextView bedCountText = (TextView)view.findViewById(R.id.bed_count_text);
		TextView breakfastText  = (TextView)view.findViewById(R.id.breakfast_text);
		TextView policyText = (TextView)view.findViewById(R.id.policy_text);
		Button bookButton  = (Button)view.findViewById(R.id.book_button);

        nameText.setText(hotelroom.getRoomName());
        priceText.setText(hotelroom.getPrice());
        areaText.setText(hotelroom.getArea());

        boolean visible;
        
        // Only visibility depends on the bed count; a count of 0 hides the text, and the text
        // itself is not set here.
        long l = hotelroom.getBedCount();
        if(l == 0l){
        	visible = false;
        }else{
        	visible = true;
        }
        
        if (visible)
            bedCountText.setVisibility(View.VISIBLE);
        else
            bedCountText.setVisibility(View.GONE);
        
        // Only null hides the breakfast line; an empty string still shows it.
        if(hotelroom.getBreakfast() != null){
        	breakfastText.setVisibility(View.VISIBLE);
        	breakfastText.setText(hotelroom.getBreakfast());
        }else{
        	breakfastText.setVisibility(View.GONE);
        }
        
        // Both a null and an empty policy hide the line. A policy is shown through the
        // hotel_room_policy format.
        if(!TextUtils.isEmpty(hotelroom.getPolicy())){
        	policyText.setVisibility(View.VISIBLE);
        	policyText.setText(owner.activity.getString(R.string.hotel_room_policy, hotelroom.getPolicy()));
        }else{
        	policyText.setVisibility(View.GONE);
        }
		
        // With state 0 the button is styled, but the row is made unclickable and no tags or
        // listeners are attached.
        if(hotelroom.getBookingState() == 0l){
        	owner.updateBookButton(bookButton, hotelroom.getBookingState());
        	view.setClickable(false);
        }else{
        	owner.updateBookButton(bookButton, hotelroom.getBookingState());
        	
        	try{
        		// The entity tag gives the room, and the vendor_desc_layout tag lets a button
        		// click find its row.
        		bookButton.setTag(R.id.entity, hotelroom);
        		bookButton.setTag(R.id.vendor_desc_layout, view);
        	}catch(Exception e){
        		
        	}
        	bookButton.setOnClickListener(owner.dateClickListener);
        	// On a row click, the handler finds the button by its book_button id, so both paths
        	// reach the same tags.
        	view.setTag(hotelroom);
        	view.setOnClickListener(owner.dateClickListener);
        }
		return null;
	}

    PoiItemBinder(HotelBookingPanel hotelbookingpanel, Sphinx sphinx, LinearLayout linearlayout)
    {
        super(sphinx, linearlayout, R.layout.poi_item);
        owner = hotelbookingpanel;
    }

    final HotelBookingPanel owner;
}
