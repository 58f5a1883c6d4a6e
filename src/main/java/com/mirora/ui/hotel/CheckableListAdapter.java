/*
 * Adds a selection icon to the text rows that TextItemAdapter builds, marking the row that matches
 * the host page's room count against its rate plan.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirora.R;
import com.mirora.widget.TextItemAdapter;

import java.util.List;

public final class CheckableListAdapter extends TextItemAdapter {

	final HotelBookingPage host;
	
	public CheckableListAdapter(HotelBookingPage hotelBookingPage, Context context, List list) {
		super(context, list);
		
		host = hotelBookingPage;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		// The superclass creates or recycles the row and fills its text, so only the icon is set
		// here. The row layout must contain more_iv.
		View view = super.getView(position, convertView, parent);
		
		ImageView imageView = (ImageView)view.findViewById(R.id.more_iv);
		
		// Rows start at the plan's minimum room count. For example, a minimum of 1 and roomCount 3 mark
		// position 2.
		if (position == (int) (host.roomCount - host.ratePlan.getMinRoomCount())) {
			imageView.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_forward_navigation_24dp_on));
		} else {
			imageView.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_forward_navigation_24dp));
		}
		return view;
	}
}
