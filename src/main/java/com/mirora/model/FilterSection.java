/*
 * FilterData response whose key 2 bundle is parsed into a FilterList of places; sift stays null
 * when that key is absent.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class FilterSection extends FilterData {

    private FilterList sift;
    public FilterSection(Bundle2 r) {
        super(r);
        if (response.containsKey((byte) 2)) {
            sift = new FilterList(response.getBundle((byte) 2));
        }
    }
    public final FilterList getSift() {
        return sift;
    }
    
    
}
