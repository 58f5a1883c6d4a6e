/*
 * Renders CityInfo entries in a flat list and stores each entry as its row's tag for
 * CityItemClickListener. The row matching the activity's currentCityName is greyed out with a
 * plain background. Other rows get a pressable selector.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.map.MapEngine.CityInfo;

import java.util.List;

final class CityListAdapter extends ArrayAdapter {

    ChangeCityActivity activity;

    public CityListAdapter(ChangeCityActivity activity, Context context, List objects) {
        super(context, R.layout.more_change_city_list_item, objects);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.more_change_city_list_item, parent, false);
        }

        CityInfo cityInfo = (CityInfo) getItem(position);
        // The tag is rewritten on every bind because a recycled view would otherwise keep the
        // previous city.
        convertView.setTag(cityInfo);

        String cityName = cityInfo.getName();
        
        TextView textView = (TextView) convertView.findViewById(R.id.city_name_txv);
        textView.setText(cityName);
        
        ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_imv);
        imageView.setBackgroundDrawable(null);
        // Both branches set the text color and background, since a reused view may still carry the
        // current-city styling from another position.
        if (activity.currentCityName.equals(cityName)) {
            textView.setTextColor(0xFF969696);
            convertView.setBackgroundResource(R.color.gray_light);
        } else {
            textView.setTextColor(0xFF323232);
            convertView.setBackgroundResource(R.drawable.list_selector_background_gray_light);
        }
        
        return convertView;
    }

}
