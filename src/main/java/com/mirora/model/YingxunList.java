/*
 * Base record whose items are Yingxun entries parsed from key 2 with Yingxun.FACTORY.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

/**
 * 影讯列表
 * 
 */
public final class YingxunList extends BaseRecord {

    private List<Yingxun> items;

    public YingxunList(Bundle2 r) {
        super(r);
        items = getList((byte) 2, Yingxun.FACTORY);
    }

    public final List<Yingxun> getItems() {
        return items;
    }

}
