/*
 * Single no-argument callback, called by RetryClickListener when an enabled retry view is clicked.
 */
package com.mirora.widget;

public interface Retryable {
    void onRetry();
}
