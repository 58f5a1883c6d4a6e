/*
 * List adapter that shows each station as a numbered line of its name, counting from 1; e.g.
 * position 2 shows "3. " followed by the name.
 */
package com.mirora.ui.traffic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Poi;

import java.util.List;

final class StationAdapter extends ArrayAdapter {
    final StationListFragment owner;
    
    public StationAdapter(StationListFragment instance, Context paramContext, List paramList) {
        super(paramContext, R.layout.base_list_item, paramList);
        this.owner = instance;
    }

    @Override
    public final int getCount() {
        // The count comes from the fragment's stations list, which is the same list the fragment
        // passes to this constructor, so count and items stay in step.
        return owner.stations.size();
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View layout = view;
        if (layout == null) {
            // A recycled row is reused; a new one is inflated only when none is offered.
            layout = owner.inflater.inflate(R.layout.base_list_item, viewgroup, false);
        }
        
        Poi item = (Poi) getItem(i);
        TextView titleView = (TextView) layout.findViewById(R.id.text_view_0);
        titleView.setText((i + 1) + ". " + item.getName());
        // setPadding takes pixel values, so the padding does not scale with screen density.
        titleView.setPadding(10, 10, 10, 10);
        
        return layout;
    }
}
