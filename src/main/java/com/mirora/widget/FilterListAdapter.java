/*
 * Draws the parent rows of a FilterListView's filter list. Each FilterNode row shows its filter
 * name and an arrow when the node has children. Its background and text colour depend on the
 * adapter's selectable flag, the owning list's selectedIndex and the node's own selected state.
 * selectedIndex is read on every getView, so a change to it shows only after notifyDataSetChanged.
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
import com.mirora.model.FilterNode;

import java.util.List;

final class FilterListAdapter extends ArrayAdapter {
    final FilterListView filterList;
    /**
     * While this is false, every row gets the selected background and gray text.
     */
    boolean selectable = false;
    
    private LayoutInflater inflater;
    
    public FilterListAdapter(FilterListView list, Context context, List data) {
        super(context, R.layout.tk_list_item_expand_text, data);
        filterList = list;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tk_list_item_expand_text, parent, false);
        }
        
        ImageView selectedImageView = (ImageView)convertView.findViewById(R.id.selected_iv);
        TextView textView = (TextView)convertView.findViewById(R.id.text_tv);
        
        final FilterNode item = (FilterNode)getItem(position);
        
        View containerView = convertView;
        // Example: with selectable true and selectedIndex 2, row 2 gets the selected background
        // and every other row gets the normal one.
        if (selectable == false || position == filterList.selectedIndex) {
            containerView.setBackgroundResource(R.drawable.list_selector_background_selected);
        } else {
            containerView.setBackgroundResource(R.drawable.list_selector_background_normal);
        }

   		// Orange marks a selected node only when it is a leaf, meaning its children are null or
   		// empty; other rows are gray when not selectable and dark when selectable.
   		if (item.isSelected() && (item.getChildren() == null || item.getChildren().size() == 0)) {
		    textView.setTextColor(0xffff6c00);
		} else if (selectable == false){
		    textView.setTextColor(0xff969696);
		} else {
		    textView.setTextColor(0xff323232);
		}
        
        // INVISIBLE keeps the icon's space, so text in rows without an arrow stays aligned with
        // rows that have one.
        if (item.getChildren().size() > 0) {
            selectedImageView.setBackgroundResource(R.drawable.tk_next);
            selectedImageView.setVisibility(View.VISIBLE);
        } else {
            selectedImageView.setVisibility(View.INVISIBLE);
        }
        
        textView.setText(item.getFilter().getName());
        return convertView;
    }
}
