/*
 * Handles a successful response for a ShareHelper2. It closes the progress dialog if one was
 * shown, then acts by share type. For Sina it saves the JSON screen name with the uid and key as
 * auth data, then signals the callback. For the location and Tencent types it shows a toast and
 * may finish the activity.
 */
package com.mirora.share;

import android.widget.Toast;

import com.mirora.R;

import org.json.JSONException;
import org.json.JSONObject;

final class WeiboUserInfoRunnable implements Runnable {
	final ShareHelper2 sharer;
	final String responseJson;
	
	WeiboUserInfoRunnable(ShareHelper2 sharer, String json) {
		this.sharer = sharer;
		this.responseJson = json;
	}

	@Override
	public final void run() {
		// dismissDialog is only valid for a dialog opened through showDialog, hence the flag
		// check.
		if (this.sharer.dialogShown) {
			sharer.activity.dismissDialog(R.id.dialog_progress);
		}
		if (this.sharer.shareType == ShareHelper2.SINA) {
			try {
				JSONObject obj = new JSONObject(this.responseJson);
				// getString throws JSONException when screen_name is missing or the text is not a
				// JSON object. That sends control to the catch, which clears the stored auth data
				// instead of saving it.
				String name = obj.getString("screen_name");
				WeiboShareData data = new WeiboShareData(name,
						this.sharer.uid,
						ShareHelper2.sinaKey,
						ShareHelper2.sinaApi.b());
				ShareHelper.saveAuthData(this.sharer.activity, "com_mirora_share_impl_SinaWeiboShare", data);
				if (this.sharer.callback != null) {
					this.sharer.callback.onDone();
				}
			} catch (JSONException e) {
				ShareHelper.clearAuthData(this.sharer.activity, "com_mirora_share_impl_SinaWeiboShare");
				if (this.sharer.callback != null) {
					ShareCallback callback = this.sharer.callback;
				}
			}
		} else if (this.sharer.shareType == ShareHelper2.LOCATION) {
			Toast.makeText(this.sharer.activity, R.string.share_account_done, Toast.LENGTH_LONG).show();

			if (this.sharer.finishOnDone) {
				this.sharer.activity.finish();
			}
		} else if (this.sharer.shareType == ShareHelper2.TENCENT || this.sharer.shareType == ShareHelper2.TENCENT_WEIBO) {
            Toast.makeText(this.sharer.activity, R.string.toast_share_success_sina, Toast.LENGTH_LONG).show();
            if (this.sharer.finishOnDone) {
                this.sharer.activity.finish();
            }
		}
	}
}
