/*
 * Handles a click on a RetryView. When the view is enabled and has a callback, it logs an action
 * under the retry tag plus a fixed suffix and then calls onRetry; otherwise the click does
 * nothing.
 */
package com.mirora.widget;

import android.content.Context;
import android.view.View;

import com.mirora.cache.ActionLog;

final class RetryClickListener implements View.OnClickListener {
    final RetryView retryView;
    
    RetryClickListener(RetryView view) {
        retryView = view;
    }
    
    @Override
    public final void onClick(View v) {
        if (retryView.enabled && retryView.retryCallback != null) {
            Context context = retryView.getContext();
            ActionLog actionLog = ActionLog.getInstance(context);
            actionLog.logArgs(retryView.retryTag + "ZT");
            retryView.retryCallback.onRetry();
        }
    }
}
