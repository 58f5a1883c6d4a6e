/*
 * Session record whose items are Zhanlan entries read from key 2, alongside the start and end
 * times SessionBase reads.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

/**
 * 展览列表
 * 
 */
public final class ZhanlanList extends SessionBase {

    private List<Zhanlan> items;

    public ZhanlanList(Bundle2 r) {
        super(r);
        items = getList((byte) 2, Zhanlan.FACTORY);
    }

    public final List<Zhanlan> getItems() {
        return items;
    }

}
