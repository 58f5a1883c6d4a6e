/*
 * FilterData response whose key 2 bundle is parsed into a VendorList of hotel vendors; content
 * stays null otherwise.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class ResultSection extends FilterData {
    private VendorList content;

    public ResultSection(Bundle2 r) {
        super(r);
        if(response.containsKey((byte) 2)) {
            content = new VendorList(response.getBundle((byte) 2));
        }
    }
    
    public final VendorList getContent() {
        return content;
    }

    
}
