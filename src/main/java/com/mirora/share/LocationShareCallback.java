/*
 * Receives the Uri passed to onSaved once the map request started from the share menu is saved. It
 * builds the item's description text and opens the app's share dialog with the text and the Uri.
 */
package com.mirora.share;

import android.net.Uri;

import com.mirora.R;
import com.mirora.map.SaveCallback;
import com.mirora.util.DialogUtil;
import com.mirora.util.RouteTextFormatter;

final class LocationShareCallback implements SaveCallback {

    final ShareMenuItemClickListener parent;

    LocationShareCallback(ShareMenuItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onSaved(Uri url) {
        String text = RouteTextFormatter.describeItem(parent.activity, parent.shareModel, 3);
        DialogUtil.showShareDialog(parent.sphinx, parent.activity.getString(R.string.share_title_message), text, url);
    }
}
