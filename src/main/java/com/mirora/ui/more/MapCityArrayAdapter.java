/*
 * Flat list adapter over CityInfo items that inflates city_item rows and hands all binding to the
 * activity's bindCityView with the flag true, the same flag the expandable city list uses for its
 * child rows. ArrayAdapter holds the item list and supplies getItem.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mirora.R;
import com.mirora.map.MapEngine.CityInfo;

import java.util.List;

final class MapCityArrayAdapter extends ArrayAdapter<CityInfo> {
    final MapDownloadActivity activity;
    
    public MapCityArrayAdapter(MapDownloadActivity context, Context ctx, List<CityInfo> objects) {
        super(ctx, R.layout.city_item, objects);
        activity = context;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.city_item, parent, false);
        }
        CityInfo cityInfo = getItem(position);
        activity.bindCityView(convertView, cityInfo, true);
        
        return convertView;
    }

}
