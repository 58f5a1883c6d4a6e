package com.mirora.ui.hotel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.HotelOrder;
import com.mirora.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of the hotel order list: hotel name, the stay's dates and the total price.
 */
final class HotelOrderListAdapter extends ArrayAdapter {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    final HotelSettings owner;

    HotelOrderListAdapter(HotelSettings page, Context context, List list) {
        super(context, R.layout.hotel_order_list_item, list);
        owner = page;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field is set on each call.
        if (convertView == null) {
            convertView = owner.inflater.inflate(R.layout.hotel_order_list_item, parent, false);
        }
        HotelOrder order = (HotelOrder) getItem(position);
        ((TextView) convertView.findViewById(R.id.hotel_name)).setText(order.getHotelName());
        ((TextView) convertView.findViewById(R.id.check_in_date)).setText(
                DATE_FORMAT.format(new Date(order.getCheckInTime())) + " - "
                + DATE_FORMAT.format(new Date(order.getCheckOutTime())));
        ((TextView) convertView.findViewById(R.id.price)).setText(
                DialogUtil.formatPrice(order.getTotalFee()) + owner.context.getString(R.string.yuan));
        return convertView;
    }
}
