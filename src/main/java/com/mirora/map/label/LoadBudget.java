/*
 * Counter of label texture loads still allowed, starting at eight.
 */
package com.mirora.map.label;

public final class LoadBudget {
    public int remaining;

    public LoadBudget() {
        remaining = 8;
    }
}
