/*
 * Calls loadMore when the list's refresh callback reports false; true is ignored.
 */
package com.mirora.ui.poi;

import com.mirora.widget.BooleanCallback;

final class PoiScrollListener implements BooleanCallback {

    final PoiListFragment owner;

    PoiScrollListener(PoiListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(boolean end) {
        if (!end) {
            owner.loadMore();
        }
    }
}
