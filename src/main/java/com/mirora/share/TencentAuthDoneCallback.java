/*
 * Registered when no Tencent auth data is stored. When the activity calls onShareTarget, it shares
 * the menu's item to Tencent, whatever tag is passed.
 */
package com.mirora.share;

import com.mirora.android.app.ShareTargetCallback;

final class TencentAuthDoneCallback implements ShareTargetCallback {
    
    final ShareMenuItemClickListener parent;
    
    TencentAuthDoneCallback(ShareMenuItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onShareTarget(String s) {
        ShareHelper.shareToTencent(parent.activity, parent.shareModel);
    }
    
}
