/*
 * Receives the share target name that TKActivity's setShareCallback methods record.
 */
package com.mirora.android.app;

public interface ShareTargetCallback {
    void onShareTarget(String shareTarget);
}
