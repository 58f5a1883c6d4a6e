/*
 * FilterData response whose key 2 bundle is parsed into a CountedDrawableList; content stays null
 * when that key is absent.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class ListSection extends FilterData {

    private CountedDrawableList content;
    
    public ListSection(Bundle2 r) {
        super(r);
        if (response.containsKey((byte) 2)) {
            content = new CountedDrawableList(response.getBundle((byte) 2));
        }
    }
    public final CountedDrawableList getContent() {
        return content;
    }
    
    
}
