/*
 * Shows strings, from either an array or a List, as text rows and picks each row's background from
 * its place in the list. A row can show a left icon taken from an optional array of drawable ids,
 * matched to the items by position.
 */
package com.mirora.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;

import java.util.List;

public final class IconTextAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    /**
     * May be null or shorter than the items; rows without an entry get no icon.
     */
    private int[] iconIds;
    
    public IconTextAdapter(Context context, String[] items) {
        // Passes null ids, so no row gets an icon.
        this(context, items, null);
    }
    
    public IconTextAdapter(Context context, String[] items, int[] ids) {
        super(context, R.layout.tk_list_item_text_s, items);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iconIds = ids;
    }
    
    public IconTextAdapter(Context context, List items) {
        // Passes null ids, so no row gets an icon.
        this(context, items, null);
    }
    
    public IconTextAdapter(Context context, List items, int[] ids) {
        super(context, R.layout.tk_list_item_text_s, items);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        iconIds = ids;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tk_list_item_text_s, parent, false);
        }
        
        TextView textView = (TextView)convertView.findViewById(R.id.text_tv);
        textView.setText((CharSequence)getItem(position));
        
        // Rows past the end of iconIds, or every row when it is null, have their compound
        // drawables cleared, because a recycled view may still hold an icon from an earlier row.
        if (iconIds != null && position < iconIds.length) {
            Drawable drawable = getContext().getResources().getDrawable(iconIds[position]);
            if (drawable != null) {
                // setCompoundDrawables draws only with bounds set, and the intrinsic size shows
                // the icon at its natural size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The padding value is in pixels.
                textView.setCompoundDrawablePadding(10);
                textView.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
        
        int count = getCount();
        final View containerView = convertView;
        // Example: with four items, positions 0 to 3 get the first, medium, medium and last
        // backgrounds; a single item gets the single background.
        if (count == 1) {
            containerView.setBackgroundResource(R.drawable.list_selector_background_single);
        } else {
            if (position == 0) {
                containerView.setBackgroundResource(R.drawable.list_selector_background_first);
            } else {
                if (position == (count - 1)) {
                    containerView.setBackgroundResource(R.drawable.list_selector_background_last);
                } else {
                    containerView.setBackgroundResource(R.drawable.list_selector_background_medium);
                }
            }
        }
        
        return convertView;
    }
}
