package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

/**
 * The notice reply: key 2 lists the entries the More page shows (MoreItem).
 */
public final class NoticeResponse extends FilterData {

    private final List<MoreItem> items;

    public NoticeResponse(Bundle2 response) {
        super(response);
        items = getList((byte) 2, MoreItem.FACTORY);
    }

    public List<MoreItem> getItems() {
        return items;
    }
}
