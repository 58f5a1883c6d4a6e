/*
 * Lists the segments of RouteResultFragment with one RouteRowView per segment. Each row shows the
 * segment's summary, its length text and a one-based index. Rows are built once, tagged with a
 * RouteRowHolder and bound again on reuse.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.RouteSegment;

final class RouteAdapter extends BaseAdapter {
    
    final RouteResultFragment owner;

    public RouteAdapter(RouteResultFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final int getCount() {
        // Reads the fragment's live segments list, so the fragment must call notifyDataSetChanged
        // after changing it.
        return owner.segments.size();
    }

    @Override
    public final Object getItem(int position) {
        return owner.segments.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Unlike the other adapters in this package, the id here is the position itself.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // RouteRowView builds its own content, so the three text views are found right after
            // it is created.
            convertView = new RouteRowView(owner, owner.context);
            
            RouteRowHolder viewHolder = new RouteRowHolder();
            viewHolder.secondView = (TextView)convertView.findViewById(R.id.second_text_view);
            viewHolder.firstView = (TextView)convertView.findViewById(R.id.first_text_view);
            viewHolder.thirdView = (TextView)convertView.findViewById(R.id.third_text_view);
            viewHolder.position = position;
            convertView.setTag(viewHolder);
        }
        
        // The holder is read from the tag for both fresh and recycled rows, so any convertView
        // must come from this adapter.
        final RouteRowHolder viewHolder = (RouteRowHolder) convertView.getTag();
        
        RouteSegment segment = (RouteSegment) getItem(position);

        viewHolder.firstView.setText(segment.buildSummary(owner.activity));
        viewHolder.secondView.setText(segment.getLengthText(owner.activity));
        // The index is one-based: position 0 shows "1".
        viewHolder.thirdView.setText(String.valueOf(position + 1));
        int selected = owner.selectedIndex;
        // The position is updated on every bind because a recycled row can move to another
        // segment.
        viewHolder.position = position; 
        
        return convertView;
    }
}
