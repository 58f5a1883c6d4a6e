/*
 * Shares a Sina item later. It keeps the saved map Uri while auth is pending; when onShareTarget
 * is called with any tag, it shares the menu's item with that Uri.
 */
package com.mirora.share;

import android.net.Uri;

import com.mirora.android.app.ShareTargetCallback;

final class SinaAuthDoneCallback implements ShareTargetCallback {

    final SinaShareUriCallback parent;
    final Uri uri;
    
    SinaAuthDoneCallback(SinaShareUriCallback parent, Uri uri) {
        this.parent = parent;
        this.uri = uri;
    }
    
    @Override
    public final void onShareTarget(String tag) {
        ShareHelper.shareToSina(parent.parent.activity, parent.parent.shareModel, uri);
    }
}
