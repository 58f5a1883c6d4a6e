/*
 * Runs notifyDataSetChanged on the fragment's adapter, so a list redraw can be posted as a task.
 */
package com.mirora.ui.poi;

final class AdapterNotifyRunnable implements Runnable {

    final PoiInfoFragment fragment;

    AdapterNotifyRunnable(PoiInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
