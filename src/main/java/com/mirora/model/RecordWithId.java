/*
 * Reads a ListHolder from field 2 and an id from field 3. The id is set to Long.MIN_VALUE first
 * and passed to getLong as its second argument.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class RecordWithId extends FilterResponse {

    protected long id;

    protected ListHolder list;

    public RecordWithId(Bundle2 response) {
        super(response);

        id = Long.MIN_VALUE;
        
        list = (ListHolder) getObjectValue((byte) 2, ListHolder.FACTORY);
        
        id = getLong((byte) 3, id);
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    public ListHolder getList() {
        return list;
    }
}
