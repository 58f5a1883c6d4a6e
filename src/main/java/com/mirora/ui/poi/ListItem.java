/*
 * Holder for a list row's kind and text; the byte argument is unused.
 */
package com.mirora.ui.poi;

final class ListItem {

    int kind;
    String text;

    private ListItem() {
    }

    ListItem(byte byte0) {
        this();
    }
}
