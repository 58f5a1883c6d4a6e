package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * The reply to a new hotel order. Keys: 2 order id, 3 order information (the hotel's telephone,
 * which the stored order keeps).
 */
public final class OrderResponse extends FilterData {

    private final String orderId;

    private final String orderInfo;

    public OrderResponse(Bundle2 response) {
        super(response);
        orderId = getStringValue((byte) 2);
        orderInfo = getStringValue((byte) 3);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
