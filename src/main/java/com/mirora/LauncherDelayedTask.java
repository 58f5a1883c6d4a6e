/*
 * Carries two flags fixed at construction and passes them to the launcher activity's
 * openNextScreen when run.
 */
package com.mirora;

final class LauncherDelayedTask implements Runnable {
    final LauncherActivity activity;
    final boolean animate;
    final boolean forceRefresh;

    /**
     * The constructor takes forceRefresh before animate, the same order openNextScreen receives
     * them.
     */
    LauncherDelayedTask(LauncherActivity activity2, boolean forceRefresh2, boolean animate2) {
        activity = activity2;
        forceRefresh = forceRefresh2;
        animate = animate2;
    }

    @Override
    public final void run() {
        activity.openNextScreen(forceRefresh, animate);
    }
}
