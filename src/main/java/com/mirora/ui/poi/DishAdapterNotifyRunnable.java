/*
 * Notifies the one adapter that matches the activity's mode: mode 0 with subMode 0 uses
 * firstAdapter, mode 0 with any other subMode uses secondAdapter, and any other mode uses
 * defaultAdapter.
 */
package com.mirora.ui.poi;

final class DishAdapterNotifyRunnable implements Runnable {
    
    final DishActivity activity;
    
    DishAdapterNotifyRunnable(DishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.mode == 0) {
            if (activity.subMode == 0) {
                activity.firstAdapter.notifyDataSetChanged();
            } else {
                activity.secondAdapter.notifyDataSetChanged();
            }
        } else {
            activity.defaultAdapter.notifyDataSetChanged();
        }
    }

}
