/*
 * FilterData response whose key 2 bundle is parsed into a ShangjiaList; content stays null when
 * that key is absent.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class ShangjiaSection extends FilterData {

    private ShangjiaList content;
    
    public ShangjiaSection(Bundle2 r) {
        super(r);
        if (response.containsKey((byte) 2)) {
            content = new ShangjiaList(response.getBundle((byte) 2));
        }
    }
    
    public final ShangjiaList getContent() {
        return content;
    }
    
}
