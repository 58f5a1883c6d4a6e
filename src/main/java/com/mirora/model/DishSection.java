/*
 * DatabaseVersionBase response whose key 2 bundle is parsed into a DishList; content stays null
 * when that key is absent.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class DishSection extends DatabaseVersionBase {
    public DishSection(Bundle2 r) {
        super(r);
        if (response.containsKey((byte) 2)) {
            content = new DishList(response.getBundle((byte) 2));
        }
    }

    private DishList content;

    public final DishList getContent() {
        return content;
    }

}
