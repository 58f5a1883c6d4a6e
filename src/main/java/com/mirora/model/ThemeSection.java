/*
 * DatabaseVersionBase response whose key 2 bundle is parsed into a ThemeList; content stays null
 * when that key is absent.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class ThemeSection extends DatabaseVersionBase {
    public ThemeSection(Bundle2 r) {
        super(r);
        if (response.containsKey((byte) 2)) {
            content = new ThemeList(response.getBundle((byte) 2));
        }
    }

    private ThemeList content;

    public final ThemeList getContent() {
        return content;
    }
    
}
