package com.mirora.ui.hotel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.HotelOrder;
import com.mirora.provider.OrderDbHelper;
import com.mirora.ui.BaseContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * My hotel orders (page 728): the orders booked on this phone, newest first, as OrderDbHelper
 * keeps them. A tap opens the order's detail page. The booking page and the detail page keep the
 * list current through resetList, reloadList and removeOrder.
 */
public final class HotelSettings extends BaseContentView {

    /**
     * The adapter holds this list, so it is cleared and refilled in place.
     */
    final List orders = new ArrayList();
    private ListView listView;
    private View emptyView;
    private HotelOrderListAdapter adapter;
    /**
     * False until the orders are read, and again after resetList; attachToBar reads them then.
     */
    private boolean loaded = false;

    public HotelSettings(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.hotel_order_list, container, false);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        emptyView = contentView.findViewById(R.id.empty_txv);
        adapter = new HotelOrderListAdapter(this, activity, orders);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new OrderItemClickListener(this));
        return contentView;
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        titleView.setText(R.string.my_hotel_order);
        if (!loaded) {
            reloadList();
        }
    }

    /**
     * Empties the list and marks it unread, so the next reloadList or attach reads the store again.
     */
    public final void resetList() {
        orders.clear();
        loaded = false;
        adapter.notifyDataSetChanged();
        listView.setSelectionFromTop(0, 0);
    }

    /**
     * Reads the stored orders again.
     */
    public final void reloadList() {
        OrderDbHelper orderDbHelper = new OrderDbHelper(context);
        try {
            orders.clear();
            orders.addAll(orderDbHelper.queryOrders());
        } finally {
            orderDbHelper.close();
        }
        loaded = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Drops the order with the same id from the list; the store is changed by the caller.
     */
    public final void removeOrder(HotelOrder order) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (((HotelOrder) orders.get(i)).getId().equals(order.getId())) {
                orders.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
