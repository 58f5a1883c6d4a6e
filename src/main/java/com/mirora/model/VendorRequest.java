package com.mirora.model;

import android.content.Context;

import com.app.map.exception.MapException;

/**
 * 酒店供应商请求
 * <p>
 * Server operation "vendor", by "task": 1 asks the vendor "vendorid" for the rate plan of a room
 * (hotelid, roomid, pkgid) over checkindate to checkoutdate, answered by a RoomRatePlan.
 */
public final class VendorRequest extends ResponseData {

    public VendorRequest(Context context) {
        super(context, "vendor");
    }

    @Override
    protected void checkRequestParameters() throws MapException {
        super.checkRequestParameters();
        if ("1".equals(getParameter("task"))) {
            checkParameters(new String[] {"task", "vendorid", "hotelid", "roomid", "checkindate", "checkoutdate"});
        } else {
            throw new MapException("task invalid: " + getParameter("task"));
        }
    }

    @Override
    protected void translateResponse(byte[] data) {
        super.translateResponse(data);

        if ("1".equals(getParameter("task"))) {
            response = new RoomRatePlan(responseBundle);
        }
    }
}
