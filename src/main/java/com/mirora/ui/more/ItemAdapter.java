/*
 * Draws each trip row of the favourites list from a TripRecord in itemList, reusing the recycled
 * row view when the list passes one. The row gets an icon picked by the record's type and the
 * title from FavoriteFragment.getTripTitle.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.TripRecord;

import java.util.List;

public final class ItemAdapter extends ArrayAdapter {

    final FavoriteFragment fragment;

    public ItemAdapter(FavoriteFragment fragment, Context context, List objects) {
        super(context, R.layout.more_history_list_item, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is given; a recycled row keeps its
        // earlier icon and text until they are overwritten below.
        if (null == convertView) {
            convertView = fragment.inflater.inflate(R.layout.more_history_list_item, parent, false);
        }
        TripRecord tripRecord = (TripRecord) getItem(position);
        TextView textView = (TextView)convertView.findViewById(R.id.poi_name_tv);
        ImageView poiTypeIV = (ImageView)convertView.findViewById(R.id.store_type_iv);
        // The icon is made visible on every row. Types 2, 4, 3 and 5 get the bus-line, bus, drive
        // and walk icons, and any other type keeps the image already in the view.
        poiTypeIV.setVisibility(View.VISIBLE);
        if (tripRecord.getType() == 2) {
            poiTypeIV.setImageResource(R.drawable.ic_busline);
        } else if (tripRecord.getType() == 4) {
        	poiTypeIV.setImageResource(R.drawable.ic_bus);
        } else if (tripRecord.getType() == 3) {
        	poiTypeIV.setImageResource(R.drawable.ic_drive);
        } else if (tripRecord.getType() == 5) {
        	poiTypeIV.setImageResource(R.drawable.ic_walk);
        }

        textView.setText(fragment.getTripTitle(tripRecord));

        return convertView;
    }
}
