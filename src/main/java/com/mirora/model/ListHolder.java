/*
 * Record with a timestamp and title from BaseRecord, plus a list at field 2 built with
 * Poi.CREATOR. FACTORY lets RecordWithId create it from a nested bundle.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

public final class ListHolder extends BaseRecord {
    
    static ResponseFactory FACTORY = new ListHolderFactory();
    
    private List items;

    public ListHolder(Bundle2 response) {
        super(response);

        items = getList((byte) 2, Poi.CREATOR);
    }

    /**
     * @return the items
     */
    public List getItems() {
        return items;
    }
}
