/*
 * Renders a DateListView's date strings as time_list_item rows, colouring each from the list's
 * shared startDay, endDay and isEarlyMorning fields. highlightMode chooses whether startDay or
 * endDay is marked orange. Listeners change those fields and call notifyDataSetChanged, so getView
 * runs again and the colours follow.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;

import java.util.List;

final class DateAdapter extends ArrayAdapter<String> {

    /**
     * Date list
     */
    final DateListView dateList;

    /**
     * Highlight mode flag
     */
    boolean highlightMode = false;

    /**
     * Layout inflater
     */
    private LayoutInflater inflater;

    /**
     * Constructor
     * @param dateList Date list
     * @param context Context
     * @param items Items
     */
    public DateAdapter(final DateListView dateList,
			final Context context, final List<String> items) {
        super(context, R.layout.time_list_item, items);
        this.dateList = dateList;

        // Cache system service
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // A recycled row is reused as is, and a new one is inflated only when none is supplied, so
        // the styling below has to overwrite whatever the row showed before.
        View view = convertView;

        // If need to create view
        if (view == null) {
            // Inflate view
            view = this.inflater.inflate(R.layout.time_list_item, parent, false);
        }

        // The divider is hidden on each row, recycled ones included.
        ImageView divider = (ImageView)view.findViewById(R.id.divider);

        // Hide divider
        divider.setVisibility(View.GONE);

        TextView text = (TextView)view.findViewById(R.id.name);

        // Get item
        String item = this.getItem(position);

        // If highlighting
        if (this.highlightMode) {
            // If first item or month
            if (position == 0 || (!this.dateList.isEarlyMorning && position == 1) ||
            		position > 31) {
                // Set month background
            	view.setBackgroundResource(R.color.white);
            	// Position 0, position 1 outside early morning, and positions past 31 get grey
            	// text on white; the start click listener keeps the selection off positions 0 and
            	// 1 in the same way.
            	text.setTextColor(0xFF969696);
            } else {
              // Example: with startDay 3, row 3 is drawn orange and the other date rows dark.
              if (position == this.dateList.startDay) {
            		view.setBackgroundResource(R.drawable.list_selector_background_white);
                	text.setTextColor(0xFFFF6C00);
	              } else {
                    view.setBackgroundResource(R.drawable.list_selector_background_white);
                    text.setTextColor(0xFF323232);
                }
            }
        } else {
            // If first item or month
            if (position == 0 || (position > 10)) {
                // Set month background
            	view.setBackgroundResource(R.color.white);
            } else {
                // Only positions 1 to 10 can show the end day; with endDay 1, the first row after
                // position 0 is orange.
                if (position == this.dateList.endDay) {
                	text.setTextColor(0xFFFF6C00);
            		view.setBackgroundResource(R.drawable.list_selector_background_white);
	              } else {
                    text.setTextColor(0xFF323232);
                    view.setBackgroundResource(R.drawable.list_selector_background_white);
                }
            }
        }

        // Set text
        text.setText(item);

        // Return view
        return view;
    }
}
