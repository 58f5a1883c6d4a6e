/*
 * Tells the fragment's current adapter that its data changed, if an adapter exists for the current
 * category when this runs.
 */
package com.mirora.ui.discover;

import android.widget.ArrayAdapter;

final class NotifyAdapterRunnable implements Runnable {
    final DiscoverFragment owner;

    NotifyAdapterRunnable(DiscoverFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        ArrayAdapter adapter = owner.currentAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
