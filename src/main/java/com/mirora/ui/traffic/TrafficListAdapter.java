/*
 * Binds panel.stops to list rows: each row shows the stop name, its attributes joined by commas
 * and a one-based number, and reuses a TrafficItemView whose ItemHolder sits in the view tag.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Stop;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class TrafficListAdapter extends BaseAdapter { 
	
    final TrafficSuggestFragment panel;
    
    public TrafficListAdapter(TrafficSuggestFragment panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final int getCount() {
        return panel.stops.size();
    }

    @Override
    public final Object getItem(int position) {
        return panel.stops.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled convertView must carry an ItemHolder tag, or the cast throws.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        View itemView;

        if(convertView == null) {  
            itemView = new TrafficItemView(panel, panel.context);  
            itemHolder = new ItemHolder();  
            itemHolder.titleView = (TextView)itemView.findViewById(R.id.title);                                 //主标题
            itemHolder.subtitleView = (TextView)itemView.findViewById(R.id.subtitle);                           //副标题
            itemHolder.timeView = (TextView)itemView.findViewById(R.id.time);                                   //序号
            
            itemHolder.index = position;
            itemView.setTag(itemHolder);  
        } else {  
            itemView = convertView;
            itemHolder = (ItemHolder) convertView.getTag();
        }

        Stop busStop = (Stop) getItem(position);
        
        //主标题
        itemHolder.titleView.setText(busStop.getName());
    	//属性栏
        List<String> temp = busStop.getAttributes();
        // The HashSet drops duplicate attributes and has no fixed order, so [A, B, A] gives "A,B"
        // or "B,A".
        HashSet h = new HashSet(temp);
        List<String> list = new ArrayList(h);
        // Each value gets a leading comma that substring(1) strips; with no attributes the text
        // stays empty and the subtitle is hidden.
        StringBuilder text = new StringBuilder();
        for (String r : list) {
        	text.append(',').append(r);
        }
        if(text.length() > 1){
        	itemHolder.subtitleView.setText(text.substring(1));
        	itemHolder.subtitleView.setVisibility(View.VISIBLE);
        } else {
        	itemHolder.subtitleView.setVisibility(View.GONE);
        }
        
        itemHolder.timeView.setText(String.valueOf(position + 1));
        
        int selectedPosition = panel.selectedPosition;
        // Rewritten on every bind because a recycled row still holds its old position;
        // TrafficScrollListener reads it through selectedView's tag.
        itemHolder.index = position;
        
        return itemView;
    }
}
