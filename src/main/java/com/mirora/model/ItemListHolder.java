/*
 * Holds a public title and an untyped item list that starts empty; getItems returns that list
 * itself.
 */
package com.mirora.model;

import java.util.ArrayList;
import java.util.List;

public final class ItemListHolder extends ResponseParser {
    private List items = new ArrayList();
    public String title;

    public final List getItems() {
        return items;
    }
}
