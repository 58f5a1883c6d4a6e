/*
 * Lists the steps of RouteListPanel as numbered text rows and colors one chosen row. Rows are
 * inflated once and reused through an ImageTextHolder kept in the view tag. Each row's text comes
 * from a format resource that takes the one-based index and the step text. The selected row is
 * colored in full, and every other row is colored only in the part before its step text.
 */
package com.mirora.ui.traffic;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;

final class HighlightAdapter extends BaseAdapter {
    
    final RouteListPanel owner;
    
    /**
     * -1 matches no position, so until setSelectedIndex is called no row gets the select color.
     */
    int selectedIndex = -1;
    
    public HighlightAdapter(RouteListPanel con) {
        this.owner = con;
    }
    
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public final int getCount() {
        // Reads the panel's live steps list, so the count changes as soon as that list does.
        return owner.steps.size();
    }

    @Override
    public final Object getItem(int position) {
        return owner.steps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.routelistpanel_item, parent, false);
            
            ImageTextHolder viewHolder = new ImageTextHolder();
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.action_icon);
            viewHolder.label = (TextView)convertView.findViewById(R.id.action_label_txv);
            
            convertView.setTag(viewHolder);
        }
        
        // The holder is read back from the tag for new and recycled views alike, so a convertView
        // passed in must have been built by this adapter.
        ImageTextHolder viewHolder = (ImageTextHolder) convertView.getTag();
        
        String sss = (owner.context.getString(R.string.routelistpanel_list_item_step, position +1, (String) getItem(position)));
        
        // end is the index just before the first occurrence of the step text. For example, if the
        // formatted text put a 3-character prefix before the step, indexOf gives 3 and end is 2.
        int end = sss.indexOf(((String) getItem(position))) -1;
        
        SpannableStringBuilder ssb = new SpannableStringBuilder(sss);
        ForegroundColorSpan fcsAction = null;
        // The selected row spans the whole text with the select color. Any other row spans only 0
        // to end with the unselect color, so its step text keeps the label's default color.
        if(position == selectedIndex) {
            fcsAction = new ForegroundColorSpan(owner.context.getResources().getColor(R.color.routelistpanel_item_actiontext_color_select));
            ssb.setSpan(fcsAction, 0, sss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            fcsAction = new ForegroundColorSpan(owner.context.getResources().getColor(R.color.routelistpanel_item_actiontext_color_unselect));
            ssb.setSpan(fcsAction, 0, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        
        viewHolder.label.setText(ssb);
        
        return convertView;
    }


}
