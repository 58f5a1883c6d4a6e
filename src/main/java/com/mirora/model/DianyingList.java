/*
 * Session-based list whose items come from field 2, each built by Dianying.FACTORY.
 * DianyingListResponse creates it from its nested bundle.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

public final class DianyingList extends SessionBase {

    private List items;

    public DianyingList(Bundle2 response) {
        super(response);

        items = getList((byte) 2, Dianying.FACTORY);
    }

    /**
     * @return the items
     */
    public List getItems() {
        return items;
    }
}
