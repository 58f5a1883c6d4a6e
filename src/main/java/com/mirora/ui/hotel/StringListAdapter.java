package com.mirora.ui.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;

import java.util.List;

/**
 * Adapter for text rows. useAltSelection decides whether the marked row follows outer.yearOffset
 * or outer.monthOffset.
 */
final class StringListAdapter extends ArrayAdapter<String> {

    /**
     * Outer class instance
     */
    final DatePickerView outer;

    /**
     * Alternate selection mode flag
     */
    boolean useAltSelection = false;

    /**
     * Layout inflater
     */
    private LayoutInflater inflater;

    /**
     * Constructor
     * @param outer Outer class instance
     * @param context Context
     * @param items Items
     */
    public StringListAdapter(final DatePickerView outer, final Context context, final List<String> items) {
        // The same layout id is inflated in getView, so recycled rows and new rows share one
        // structure.
        super(context, R.layout.hotel_validity_list_item, items);
        this.outer = outer;

        // Cache system service
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // Android may pass a recycled row here, so background, colour and text are set on every
        // call, not only for the marked row.
        View view = convertView;

        // If need to create view
        if (view == null) {
            // Inflate view
            view = this.inflater.inflate(R.layout.hotel_validity_list_item, parent, false);
        }

        // The row layout must contain R.id.name. Without it, the text calls below throw
        // NullPointerException.
        TextView text = (TextView)view.findViewById(R.id.name);

        // Get item
        String item = this.getItem(position);

        // If alternate selection mode is set
        if (this.useAltSelection) {
            // If current item
            if (position == this.outer.yearOffset) {
                view.setBackgroundResource(R.drawable.list_selector_background_gray_light);
                text.setTextColor(outer.getResources().getColor(R.color.orange));
            } else {
                view.setBackgroundResource(R.drawable.list_selector_background_gray_dark);
                text.setTextColor(outer.getResources().getColor(R.color.black_dark));
            }
        } else {
            // if current item
            if (position == this.outer.monthOffset) {
                view.setBackgroundResource(R.drawable.list_selector_background_gray_light);
                text.setTextColor(outer.getResources().getColor(R.color.orange));
            } else {
                view.setBackgroundResource(R.drawable.list_selector_background_gray_light);
                text.setTextColor(outer.getResources().getColor(R.color.black_dark));
            }
        }

        // Set text
        text.setText(item);

        // Return view
        return view;
    }
}
