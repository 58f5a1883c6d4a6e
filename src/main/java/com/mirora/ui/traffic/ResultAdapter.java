/*
 * Shows the buslines list of TrafficResultFragment with one SelectableItemView row per busline.
 * Each row shows the busline name, a detail line built from its remark and formatted length, and a
 * one-based index. The count and items are read straight from the fragment's list, so whoever
 * changes that list must call notifyDataSetChanged afterwards, as loadResult does.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Busline;

final class ResultAdapter extends BaseAdapter {
    
    final TrafficResultFragment owner;
    
    public ResultAdapter(TrafficResultFragment trafficresultfragment) {
        owner = trafficresultfragment;
    }
    
    @Override
    public final int getCount() {
        return owner.buslines.size();
    }

    @Override
    public final Object getItem(int position) {
        return owner.buslines.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder viewholder;
        if (convertView == null) {
            // The row view inflates its own layout in its constructor, so the text views can be
            // found right after it is created.
            convertView = new SelectableItemView(owner, owner.context);
            
            viewholder = new ResultViewHolder();
            // The name goes in second_text_view and the detail in first_text_view.
            viewholder.nameView = (TextView)convertView.findViewById(R.id.second_text_view);
            viewholder.detailView = (TextView)convertView.findViewById(R.id.first_text_view);
            viewholder.indexView = (TextView)convertView.findViewById(R.id.third_text_view);
            viewholder.position = position;
            convertView.setTag(viewholder);
        } else {
            viewholder = (ResultViewHolder)convertView.getTag();
        }
        Busline busline = (Busline)getItem(position);
        viewholder.nameView.setText(busline.getName());
        viewholder.detailView.setText(owner.context.getString(R.string.traffic_result_detail, new Object[] {
            busline.getRemark(), busline.formatLength(owner.activity)
        }));
        // The index is one-based, so position 0 displays "1".
        viewholder.indexView.setText(String.valueOf(position + 1));
        // The position is set again on each bind because a recycled row may now show a different
        // busline. ScrollListener reads this value from the row's tag.
        viewholder.position = position;
        int selected = owner.selectedPosition;
        return convertView;
    }
}
