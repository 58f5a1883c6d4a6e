/*
 * A callback that a pager listener calls with each newly selected page index.
 */
package com.mirora.ui.discover;

public interface PageSelectListener {
    void onPageChanged(int i);
}
