/*
 * Shows strings as text rows with a background chosen from each row's place in the list. Each row
 * gets a touch listener that resets its more icon when the finger lifts. Subclasses can override
 * getView using the protected inflater and context.
 */
package com.mirora.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;

import java.util.List;

public class TextItemAdapter extends ArrayAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    
    public TextItemAdapter(Context context, List data) {
        super(context, R.layout.tk_list_item_text, data);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tk_list_item_text, parent, false);
        }
        
        TextView textView = (TextView)convertView.findViewById(R.id.item_txv);
        textView.setText((CharSequence)getItem(position));

        // A new listener is set every time a row is bound and replaces the one from that row's
        // earlier binding.
        convertView.setOnTouchListener(new TextItemTouchListener(this));
        
        int count = getCount();
        final View containerView = convertView;
        // Example: with two items, position 0 gets the first background and position 1 the last; a
        // single item gets the single background.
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
