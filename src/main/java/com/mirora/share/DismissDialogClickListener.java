/*
 * Click listener that closes the Weibo send dialog it holds, whatever view is clicked.
 */
package com.mirora.share;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    
	final WeiboSendDialog dialog;
	
	DismissDialogClickListener(WeiboSendDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
    public final void onClick(View v) {
		this.dialog.dismiss();
    }
}
