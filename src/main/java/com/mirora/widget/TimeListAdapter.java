/*
 * Draws one column of a two-column time picker from a list of strings, with a white background and
 * the check icon hidden. firstList decides whether the row matching the TimeListView's
 * selectedHour or its selectedMinute is drawn orange; all other rows are dark gray.
 */
package com.mirora.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;

import java.util.List;

final class TimeListAdapter extends ArrayAdapter {
    final TimeListView timeList;
    /**
     * False makes this adapter compare rows with selectedMinute.
     */
    boolean firstList = false;
    
    private LayoutInflater inflater;
    
    public TimeListAdapter(TimeListView list, Context context, List data) {
        super(context, R.layout.tk_list_item_check_text, data);
        timeList = list;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tk_list_item_check_text, parent, false);
        }
        
        ImageView selectedImageView = (ImageView)convertView.findViewById(R.id.selected_iv);
        selectedImageView.setVisibility(View.GONE);

        TextView textView = (TextView)convertView.findViewById(R.id.text_tv);
        
        final String item = (String)getItem(position);
        
        View containerView = convertView;
        containerView.setBackgroundResource(R.drawable.list_selector_background_white);
        
        // && binds tighter than ||, so this reads as the hour column matching selectedHour or the
        // minute column matching selectedMinute.
        if (firstList == true && timeList.selectedHour == position
                || firstList == false && timeList.selectedMinute == position) {
            textView.setTextColor(0xffff6c00);
        } else {
            textView.setTextColor(0xff323232);
        }
        textView.setText(item);
        
        return convertView;
    }
}
