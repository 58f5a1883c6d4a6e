/*
 * FilterData response whose key 2 bundle is parsed into a YingxunList; content stays null when
 * that key is absent.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class YingxunSection extends FilterData {
    public YingxunSection(Bundle2 r) {
        super(r);
        if (response.containsKey((byte) 2)) {
            content = new YingxunList(response.getBundle((byte) 2));
        }
    }

    private YingxunList content;

    public final YingxunList getContent() {
        return content;
    }

}
