/*
 * Reacts to a failed share request for a ShareHelper2. It first closes the progress dialog if one
 * was shown, then acts by share type. The Sina type clears stored auth data and the location type
 * shows nothing. The Tencent types choose a toast by searching the error message for code strings.
 */
package com.mirora.share;

import android.widget.Toast;

import com.mirora.R;

final class WeiboErrorRunnable implements Runnable {
	final ShareHelper2 sharer;
	final com.weibo.sdk.android.i error;
	
	WeiboErrorRunnable(ShareHelper2 sharer, com.weibo.sdk.android.i error) {
		this.sharer = sharer;
		this.error = error;
	}

	@Override
	public final void run() {
		// dismissDialog only applies to a dialog opened through showDialog, so the flag keeps it
		// from running when no progress dialog was shown.
		if (this.sharer.dialogShown) {
			sharer.activity.dismissDialog(R.id.dialog_progress);
		}
		if (this.sharer.shareType == ShareHelper2.SINA) {
			ShareHelper.clearAuthData(sharer.activity, "com_mirora_share_impl_SinaWeiboShare");
			if (this.sharer.callback != null) {
				ShareCallback callback = sharer.callback;
			}
		} else if (this.sharer.shareType == ShareHelper2.LOCATION) {
		    // 此类型不显示结果
		} else if (this.sharer.shareType == ShareHelper2.TENCENT || this.sharer.shareType == ShareHelper2.TENCENT_WEIBO) {
            String errMsg = this.error.getMessage();
            // These are plain substring checks, so a code anywhere in the message text counts as a
            // match.
            if (errMsg.contains("20017") || errMsg.contains("20019") || errMsg.contains("20111")) {
                Toast.makeText(this.sharer.activity, R.string.toast_tencent_bad_content, Toast.LENGTH_LONG).show();
            } else {
                if (errMsg.contains("21301") || errMsg.contains("21314") || errMsg.contains("21315") ||
                        errMsg.contains("21316") || errMsg.contains("21317") || errMsg.contains("21318") ||
                        errMsg.contains("21319") || errMsg.contains("21327")) {
                    // Auth data is cleared for these codes only when finishOnDone is set. The
                    // failure toast below shows either way.
                    if (this.sharer.finishOnDone) {
                        ShareHelper.clearAuthData(this.sharer.activity, "com_mirora_share_impl_SinaWeiboShare");
                    }
                }
                Toast.makeText(this.sharer.activity, R.string.toast_share_failed_sina, Toast.LENGTH_LONG).show();
            }
		}
	}
}
