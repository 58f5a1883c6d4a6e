package com.mirora.model;

import com.mirora.model.data.Bundle;

public final class ListSection extends FilterData {

    private CountedDrawableList content;
    
    public ListSection(Bundle r) {
        super(r);
        // Content stays null without key 2, so callers must check getContent.
        if (response.containsKey((byte) 2)) {
            content = new CountedDrawableList(response.getBundle((byte) 2));
        }
    }
    public final CountedDrawableList getContent() {
        return content;
    }
    
    
}
