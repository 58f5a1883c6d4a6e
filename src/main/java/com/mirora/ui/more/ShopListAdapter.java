/*
 * Renders each Favorite as a history row with a type icon and a title, recycling row views. The
 * title is the alias when one is set; otherwise the owner's static getTicketTitle builds it from
 * the Favorite.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Favorite;

import java.util.List;

public final class ShopListAdapter extends ArrayAdapter {

    public ShopListAdapter(RecordListActivity recordListActivity, Context context, List items) {
        super(context, R.layout.more_history_list_item, items);
        this.owner = recordListActivity;
    }

    public View getView(int position, View view, ViewGroup parent){
        View itemView = view;
        if(itemView == null){
            itemView = owner.inflater.inflate(R.layout.more_history_list_item, parent, false);
        }
        // Every item is cast to Favorite, so the list given to the constructor must hold only
        // Favorite objects.
        Favorite poi = (Favorite)getItem(position);
        TextView textView = (TextView)itemView.findViewById(R.id.poi_name_tv);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.store_type_iv);
        // The icon is shown on every row, but only favorite types 2, 3, 4 and 5 set an image;
        // other types leave the ImageView's current drawable unchanged.
        imageView.setVisibility(View.VISIBLE);
        if(poi.getFavoriteType() == 2) {
        	imageView.setImageResource(R.drawable.ic_busline);
        } else if (poi.getFavoriteType() == 4) {
        	imageView.setImageResource(R.drawable.ic_bus);
        } else if (poi.getFavoriteType() == 3) {
            imageView.setImageResource(R.drawable.ic_drive);
        } else if (poi.getFavoriteType() == 5) {
            imageView.setImageResource(R.drawable.ic_walk);
        }
        // A null or empty alias falls back to the computed title.
        String name = TextUtils.isEmpty(poi.getAlias())?RecordListActivity.getTicketTitle(poi):poi.getAlias();
        textView.setText(name);
        return itemView;
    }
    private final RecordListActivity owner;
}
