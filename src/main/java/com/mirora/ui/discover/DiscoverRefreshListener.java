package com.mirora.ui.discover;

import com.mirora.widget.BooleanCallback;

final class DiscoverRefreshListener implements BooleanCallback {
    final DiscoverFragment fragment;

    DiscoverRefreshListener(DiscoverFragment discoverfragment) {
        fragment = discoverfragment;
    }

    /**
     * The flag is ignored; any value change loads the next page.
     */
    @Override
    public final void onValueChanged(boolean flag) {
        fragment.loadMore(null);
    }
}
