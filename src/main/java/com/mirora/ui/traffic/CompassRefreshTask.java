/*
 * Wraps a call to the given activity's refreshInfo in a Runnable, so the refresh can run wherever
 * a Runnable is accepted.
 */
package com.mirora.ui.traffic;

final class CompassRefreshTask implements Runnable {
    final TrafficCompassActivity activity;

    CompassRefreshTask(TrafficCompassActivity instance) {
        this.activity = instance;
    }

    @Override
    public final void run() {
        activity.refreshInfo();
    }
}
