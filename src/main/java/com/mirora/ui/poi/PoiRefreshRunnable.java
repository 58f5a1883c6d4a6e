/*
 * Posts the fragment's adapterNotifyTask to the activity handler, removing any queued copy first,
 * so many calls in a row leave one pending notify.
 */
package com.mirora.ui.poi;

final class PoiRefreshRunnable implements Runnable {

    final PoiInfoFragment fragment;

    PoiRefreshRunnable(PoiInfoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        fragment.activity.getHandler().removeCallbacks(fragment.adapterNotifyTask);
        fragment.activity.getHandler().post(fragment.adapterNotifyTask);
    }
}
