package com.mirora.model;

import android.content.Context;

import com.app.map.exception.MapException;

/**
 * 酒店订单请求
 * <p>
 * Server operation "hotelOrder", by "op": c books a room (hotelid, brand, roomtype, pkgid,
 * checkindate, checkoutdate, rtime, numrooms, totalprice, username, mobile, guests, guesttype,
 * vendorid, and the card fields when paid by card), r reads the states of the orders in
 * "orderids", u with action 1 cancels the order "orderid".
 */
public final class BookingRequest extends ResponseData {

    public BookingRequest(Context context) {
        super(context, "hotelOrder");
    }

    @Override
    protected void checkRequestParameters() throws MapException {
        super.checkRequestParameters();
        String op = getParameter("op");
        if ("c".equals(op)) {
            checkParameters(new String[] {"op", "hotelid", "roomtype", "checkindate", "checkoutdate", "numrooms", "vendorid"});
        } else if ("r".equals(op)) {
            checkParameters(new String[] {"op", "orderids"});
        } else if ("u".equals(op)) {
            checkParameters(new String[] {"op", "orderid", "action"});
        } else {
            throw new MapException("op invalid: " + op);
        }
    }

    /**
     * A booking answers with the new order (OrderResponse), a state query with the states
     * (HotelRatingChangeListener); a cancellation with its code alone.
     */
    @Override
    protected void translateResponse(byte[] data) {
        super.translateResponse(data);

        String op = getParameter("op");
        if ("c".equals(op)) {
            response = new OrderResponse(responseBundle);
        } else if ("r".equals(op)) {
            response = new HotelRatingChangeListener(responseBundle);
        }
    }
}
