/*
 * Base record whose Shangjia items are parsed from key 2 with Shangjia.FACTORY.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

public final class ShangjiaList extends BaseRecord {

    private List<Shangjia> shangjias;
    public ShangjiaList(Bundle2 r) {
        super(r);
        shangjias = getList((byte) 2, Shangjia.FACTORY);
    }
    public final List<Shangjia> getShangjias() {
        return shangjias;
    }
    
}
