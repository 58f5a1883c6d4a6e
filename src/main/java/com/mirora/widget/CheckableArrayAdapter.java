/*
 * Renders a string array as rows of checked text, taking each row's check mark from a parallel
 * boolean array and choosing a background from the row's place in the list. The constructor stores
 * the array reference without copying it, so later changes to it show the next time the list
 * redraws.
 */
package com.mirora.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.mirora.R;

public final class CheckableArrayAdapter extends ArrayAdapter {
    /**
     * Read by position, so it must hold at least as many entries as there are items.
     */
    private boolean[] checked;
    private LayoutInflater inflater;
    
    public CheckableArrayAdapter(Context context, String[] items, boolean[] checked) {
        super(context, R.layout.tk_list_item_radio_text, items);
        this.checked = checked;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tk_list_item_radio_text, parent, false);
        }
        
        CheckedTextView checkTextView = (CheckedTextView)convertView.findViewById(R.id.text_ctv);
        checkTextView.setText((CharSequence)getItem(position));
        checkTextView.setChecked(checked[position]);
        
        int count = getCount();
        final View containerView = convertView;
        // Example: with three items, positions 0, 1 and 2 get the first, medium and last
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
