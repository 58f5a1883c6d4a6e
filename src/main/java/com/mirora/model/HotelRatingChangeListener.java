package com.mirora.model;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;
import com.mirora.model.data.IntValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to an order state query: key 2 lists the current state of each asked order, in the
 * order of the orderids parameter (-1 for an unknown order).
 */
public final class HotelRatingChangeListener extends FilterData {

    private final List<Long> stateList = new ArrayList<Long>();

    public HotelRatingChangeListener(Bundle2 response) {
        super(response);
        if (response.containsKey((byte) 2)) {
            DataList list = response.getList((byte) 2);
            for (int i = 0; i < list.size(); i++) {
                stateList.add(((IntValue) list.get(i)).getValue());
            }
        }
    }

    public List<Long> getStateList() {
        return stateList;
    }
}
