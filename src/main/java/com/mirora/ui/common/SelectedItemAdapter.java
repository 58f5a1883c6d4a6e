/*
 * Shows the popup list's text labels and marks each row whose text equals selectedItem with the
 * selected background, a visible icon and the highlight text colour. Every other row gets the
 * normal background, a hidden icon and the normal colour.
 */
package com.mirora.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;

import java.util.List;

public final class SelectedItemAdapter extends ArrayAdapter<String> {
    
    private LayoutInflater inflater;
    
    public String selectedItem;
    
    public SelectedItemAdapter(Context context, List<String> data) {
        super(context, R.layout.select_list_item, data);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.select_list_item, parent, false);
        }
        
        ImageView iconView = (ImageView) view.findViewById(R.id.icon_iv);
        TextView summaryView = (TextView) view.findViewById(R.id.summary_view);

        String text = getItem(position);
        // A null selectedItem highlights no row, and duplicate labels are all highlighted. Each
        // branch sets the background, icon and colour, so a recycled row never keeps an old
        // highlight.
        if (text.equals(selectedItem)) {
            view.setBackgroundResource(R.drawable.select_list_item_selected);
            iconView.setVisibility(View.VISIBLE);
            summaryView.setTextColor(0xFFFF6C00);
        } else {
            view.setBackgroundResource(R.drawable.select_list_item_normal);
            iconView.setVisibility(View.INVISIBLE);
            summaryView.setTextColor(0xFF323232);
        }
        summaryView.setText(text);
        
        return view;
    }
}
