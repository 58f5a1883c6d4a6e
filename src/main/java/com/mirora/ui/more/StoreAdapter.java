/*
 * Draws each saved-place row from a Poi in storeList, using the same row layout as the trip list
 * but filling only the name text. A new row is inflated only when the list gives no recycled view.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Poi;

import java.util.List;

final class StoreAdapter extends ArrayAdapter {

    final FavoriteFragment fragment;

    public StoreAdapter(FavoriteFragment fragment, Context context, List objects) {
        super(context, R.layout.more_history_list_item, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = fragment.inflater.inflate(R.layout.more_history_list_item, parent, false);
        }
        Poi poi = (Poi) getItem(position);
        TextView tv = (TextView)convertView.findViewById(R.id.poi_name_tv);
        tv.setText(poi.getName());
        return convertView;
    }
}
