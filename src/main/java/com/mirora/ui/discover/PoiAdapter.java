/*
 * Binds each PlaceInfo row through DiscoverListFragment.bindItemViewsWithIndex, numbering rows
 * from 1, and gives both of the row's icons one shared PoiClickListener. Recycled views are
 * rebound completely on each call, listeners included.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.PlaceInfo;

import java.util.List;

public final class PoiAdapter extends ArrayAdapter {
	final DiscoverListFragment page;

	public PoiAdapter(DiscoverListFragment discoverListFragmentd, Context context, List<PlaceInfo> list) {
		super(context, R.layout.discover_tuangou_fendian_list_item, list);

		page = discoverListFragmentd;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;

		if (convertView == null) {
			itemView = page.inflater.inflate(R.layout.discover_tuangou_fendian_list_item, parent, false);
		}

		// Setting a listener that does nothing makes the con view clickable, so taps on it run no
		// action.
		itemView.findViewById(R.id.con).setOnClickListener(new PoiAdapterNoopClickListener(this));

		TextView titleView = (TextView) itemView.findViewById(R.id.title);
		TextView subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
		View text1Icon = itemView.findViewById(R.id.text1_icon);
		TextView text1View = (TextView) itemView.findViewById(R.id.text1);
		TextView text2View = (TextView) itemView.findViewById(R.id.text2);
		View text2Icon = itemView.findViewById(R.id.text2_icon);

		PlaceInfo place = (PlaceInfo) getItem(position);
		String subtitle = place.getRegion();
		String text1Str = place.getAddress();
		String text2Str = place.getCity();
        // The title is the place's getPhone value, the subtitle its region, and the two lines its
        // address and city. Paired and single backgrounds are both white, so a visible icon looks
        // the same in either case.
        page.bindItemViewsWithIndex(page.activity, position + 1, place.getPhone(), subtitle, text1Str, text2Str, titleView, subtitleView, text1Icon, text2Icon, text1View, text2View, R.drawable.poi_listitem_background_white, R.drawable.poi_listitem_background_white);
        
        // The city text view is handed to the telephone dialog when the second icon is tapped.
        View.OnClickListener poiClickListener = new PoiClickListener(this, place, text2View);
        text1Icon.setOnClickListener(poiClickListener);
        text2Icon.setOnClickListener(poiClickListener);
		return itemView;
	}
}
