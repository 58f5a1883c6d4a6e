package com.mirora.ui.hotel;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.HotelOrder;

/**
 * Opens the tapped order on the order detail page, with its list position.
 */
final class OrderItemClickListener implements AdapterView.OnItemClickListener {

    final HotelSettings owner;

    OrderItemClickListener(HotelSettings page) {
        owner = page;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position < owner.orders.size()) {
            HotelOrder order = (HotelOrder) owner.orders.get(position);
            owner.activity.getHotelOrderDetailFragment().bindOrder(order, position);
            owner.activity.openPage(R.id.page_hotel_order_detail);
        }
    }
}
