/*
 * Completion hook with one method; TencentLoginResultListener calls onDone after it saves the
 * Tencent auth data.
 */
package com.mirora.share;

public interface ShareCallback {
    public void onDone();
}
