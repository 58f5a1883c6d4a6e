package com.mirora.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.map.exception.MapException;
import com.mirora.model.HotelOrder;
import com.mirora.model.data.Bundle2;
import com.mirora.util.ByteCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The hotel orders booked on this phone, kept in hotelOrderDB by order id with the order's bundle
 * as content. A deleted order is only marked (tk_deleted), so it leaves the list. Close it after
 * use.
 */
public final class OrderDbHelper {

    private final HotelOrderDbHelper dbHelper;

    public OrderDbHelper(Context context) {
        dbHelper = new HotelOrderDbHelper(context);
    }

    /**
     * Stores a new order. An order whose id is already stored is refused with a MapException.
     */
    public final void storeOrder(HotelOrder order) throws IOException, MapException {
        ContentValues values = new ContentValues();
        values.put("tk_id", order.getId());
        values.put("tk_create_time", order.getOrderTime());
        values.put("tk_content", ByteCodec.encode(order.getResponse()));
        if (dbHelper.getWritableDatabase().insert("hotelOrder", null, values) == -1) {
            throw new MapException("hotel order " + order.getId() + " not stored");
        }
    }

    /**
     * Writes the order's current bundle (its state after a refresh or cancel) over the stored one.
     */
    public final int updateOrder(HotelOrder order) throws IOException {
        ContentValues values = new ContentValues();
        values.put("tk_content", ByteCodec.encode(order.getResponse()));
        return dbHelper.getWritableDatabase().update("hotelOrder", values, "tk_id=?",
                new String[] {order.getId()});
    }

    /**
     * Marks the order deleted, which hides it from the order list.
     */
    public final int deleteOrder(String id) {
        ContentValues values = new ContentValues();
        values.put("tk_deleted", 1);
        return dbHelper.getWritableDatabase().update("hotelOrder", values, "tk_id=?", new String[] {id});
    }

    /**
     * The orders not deleted, newest first. A row whose content cannot be read is left out.
     */
    public final List<HotelOrder> queryOrders() {
        List<HotelOrder> orders = new ArrayList<HotelOrder>();
        Cursor cursor = dbHelper.getReadableDatabase().query("hotelOrder", new String[] {"tk_content"},
                "tk_deleted=?", new String[] {"0"}, null, null, "tk_create_time DESC");
        try {
            while (cursor.moveToNext()) {
                try {
                    orders.add(new HotelOrder((Bundle2) ByteCodec.decode(cursor.getBlob(0))));
                } catch (IOException e) {
                }
            }
        } finally {
            cursor.close();
        }
        return orders;
    }

    public final void close() {
        dbHelper.close();
    }
}
