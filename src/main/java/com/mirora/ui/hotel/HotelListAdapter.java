/*
 * Adapter for the hotel result rows of a HotelSearchPage, showing each Poi's name and, in the
 * address field, its note.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Poi;

import java.util.List;

final class HotelListAdapter extends ArrayAdapter {
	final HotelSearchPage owner;
	private LayoutInflater inflater;
	
	public HotelListAdapter(HotelSearchPage page, Context context, List list) {
		super(context, R.layout.hotel_item, list);
		owner = page;
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		// Only a missing convertView is inflated. Recycled rows are refilled below, so both text
		// views are set on every call.
		if (paramView == null) {
			paramView = this.inflater.inflate(R.layout.hotel_item, paramViewGroup, false);
		}
		Poi localPoi = (Poi)getItem(paramInt);
		((TextView)paramView.findViewById(R.id.name)).setText(localPoi.getName());
		((TextView)paramView.findViewById(R.id.address)).setText(localPoi.getNote());
		return paramView;
	}
}
