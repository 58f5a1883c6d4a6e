package com.mirora.ui.discover;

import com.mirora.widget.BooleanCallback;

final class DiscoverRefreshListener implements BooleanCallback {
    final DiscoverFragment fragment;

    DiscoverRefreshListener(DiscoverFragment discoverfragment) {
        fragment = discoverfragment;
    }

    /**
     * The flag is ignored; any value change triggers access$700.
     */
    @Override
    public final void onValueChanged(boolean flag) {
        DiscoverFragment.access$700(fragment);
    }
}
