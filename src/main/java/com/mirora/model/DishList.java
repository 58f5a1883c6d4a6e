/*
 * Session record whose items are Yanchu entries read from key 2, alongside the start and end times
 * SessionBase reads.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

/**
 * 演出列表
 * 
 */
public final class DishList extends SessionBase {

    private List<Yanchu> items;

    public DishList(Bundle2 r) {
        super(r);
        items = getList((byte) 2, Yanchu.FACTORY);
    }

    public final List<Yanchu> getItems() {
        return items;
    }

}
