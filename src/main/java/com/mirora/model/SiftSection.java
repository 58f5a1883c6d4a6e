/*
 * FilterData response whose key 2 bundle is parsed into SiftListData; sift stays null when that
 * key is absent.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class SiftSection extends FilterData {

    private SiftListData sift;
    public SiftSection(Bundle2 r) {
        super(r);
        if (response.containsKey((byte) 2)) {
            sift = new SiftListData(response.getBundle((byte) 2));
        }
    }
    public final SiftListData getSift() {
        return sift;
    }
    
    
}
