/*
 * Builds the rows of a package list for a HotelBookingPage, reading the inflater, context,
 * activity, resources and selectedPackageIndex from that page. Each row shows the package name, a
 * highlighted icon on the selected row, and a background chosen by the row's place in the list.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.PackageItem;
import com.mirora.util.DialogUtil;

import java.util.List;

public final class AreaListAdapter extends ArrayAdapter {

	final HotelBookingPage host;
	
	public AreaListAdapter(HotelBookingPage hotelBookingPage, Context context, List list) {
		super(context, R.layout.area_list_item, list);
		
		host = hotelBookingPage;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when convertView is null. Recycled rows are reused as
			// they are, so every branch below must set its view fully.
			convertView = host.inflater.inflate(R.layout.area_list_item, parent, false);
		}
		
		ImageView icon = (ImageView)convertView.findViewById(R.id.icon_IV);
		TextView text = (TextView)convertView.findViewById(R.id.name_TV);

		PackageItem packageItem = (PackageItem)getItem(position);
		// Type 1 items show the name plus the to-pay suffix, with that suffix highlighted. Other
		// items show only the name.
		if(packageItem.getGuaranteeType() == 1) {
			text.setText(DialogUtil.getColoredText(host.context, R.color.orange, packageItem.getName() + host.activity.getString(R.string.hotel_to_pay), host.activity.getString(R.string.hotel_to_pay)));
		} else {
			text.setText(packageItem.getName());
		}
		
		// Both branches set the icon, so a reused row never keeps the highlight of the row it
		// showed before.
		if (position == host.selectedPackageIndex) {
			icon.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_forward_navigation_24dp_on));
		} else {
			icon.setImageDrawable(host.getResources().getDrawable(R.drawable.ic_forward_navigation_24dp));
		}
		
		int count = getCount();
		
		// A lone row gets the single style. Otherwise the first, last and middle rows each get
		// their own style. With three rows, position 0 gets the top style, 1 the small one and 2
		// the bottom one.
		if (count == 1) {
			convertView.setBackgroundResource(R.drawable.selectable_background_mirora_simple_single_bottom_radius);
		} else if (position == 0) {
			convertView.setBackgroundResource(R.drawable.selectable_background_mirora_simple_top_bottom_radius);
		} else if (position == count - 1) {
			convertView.setBackgroundResource(R.drawable.selectable_background_mirora_simple_bottom_radius);
		} else {
			convertView.setBackgroundResource(R.drawable.selectable_background_mirora_simple_small);
		}
		
		return convertView;
	}
}
