/*
 * DatabaseVersionBase response whose key 2 bundle is parsed into a ZhanlanList; content stays null
 * when that key is absent.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * 展览节
 * 
 */
public final class ZhanlanSection extends DatabaseVersionBase {
    public ZhanlanSection(Bundle2 r) {
        super(r);
        if (response.containsKey((byte) 2)) {
            content = new ZhanlanList(response.getBundle((byte) 2));
        }
    }

    private ZhanlanList content;

    public final ZhanlanList getContent() {
        return content;
    }

}
