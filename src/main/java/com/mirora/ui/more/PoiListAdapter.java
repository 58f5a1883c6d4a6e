/*
 * Renders each Poi as one row of the history list and recycles row views, showing the alias when
 * one is set and the name otherwise.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Poi;

import java.util.List;

final class PoiListAdapter extends ArrayAdapter {
	
	public PoiListAdapter(RecordListActivity recordListActivity, Context context, List items) {
		super(context, R.layout.more_history_list_item, items);
	    this.owner = recordListActivity;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent){
		View itemView = view;
	    // item的layout为空时才创建，否则重复利用
		if(itemView == null){
			itemView = owner.inflater.inflate(R.layout.more_history_list_item, parent, false);
	    }
		
	    // Every item is cast to Poi, so the list given to the constructor must hold only Poi
	    // objects.
	    Poi poi = (Poi)getItem(position);
	    TextView textView = (TextView)itemView.findViewById(R.id.poi_name_tv);
	    String name = poi.getAlias();
        // TextUtils.isEmpty treats a null alias and a zero-length alias alike, so both fall back
        // to the name.
        if (TextUtils.isEmpty(name)) {
            name = poi.getName();
        }
        textView.setText(name);
	    return itemView;
	}
	private final RecordListActivity owner;
}
