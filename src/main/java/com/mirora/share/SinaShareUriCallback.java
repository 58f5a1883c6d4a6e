/*
 * Continues a Sina share once the map request returns a Uri. If Sina auth data is stored, the item
 * is shared at once. Otherwise a SinaAuthDoneCallback holding the Uri is registered on the
 * activity, which must be a TKActivity, and shares later.
 */
package com.mirora.share;

import android.net.Uri;

import com.mirora.android.app.TKActivity;
import com.mirora.map.SaveCallback;

final class SinaShareUriCallback implements SaveCallback {
    
    final ShareMenuItemClickListener parent;
   
    SinaShareUriCallback(ShareMenuItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onSaved(Uri uri) {
        WeiboShareData sina = ShareHelper.getAuthData(parent.activity, "com_mirora_share_impl_SinaWeiboShare");
        if (sina == null) {
            ((TKActivity)parent.activity).setShareCallbackSina(new SinaAuthDoneCallback(this, uri));
        } else {
            ShareHelper.shareToSina(parent.activity, parent.shareModel, uri);
        }
    }
}
