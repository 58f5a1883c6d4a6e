/*
 * Receives the Uri from the tools dialog's screenshot request and opens the screenshot page with
 * it as the intent data; a null Uri opens nothing.
 */
package com.mirora;

import android.content.Intent;
import android.net.Uri;

import com.mirora.map.SaveCallback;

final class UriResultCallback implements SaveCallback {
    final ToolsDialogClickListener owner;

    UriResultCallback(ToolsDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSaved(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent();
            intent.setData(uri);
            owner.owner.sphinx.openPage(R.id.page_take_screenshot, intent);
        }
    }

}
