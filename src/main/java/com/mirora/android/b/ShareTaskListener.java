package com.mirora.android.b;

/**
 * Listener for task
 */
public interface ShareTaskListener
{

    /**
     * Called when a sharing task is finished.
     */
    public abstract void onTaskFinished(ShareTask task);

    /**
     * Called when a sharing task is been cancelled.
     */
    public abstract void onTaskCancelled(ShareTask task);
}
