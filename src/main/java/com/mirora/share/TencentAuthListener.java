/*
 * First listener in the Tencent login flow. It holds openId and accessToken until the data is
 * saved, and moves each result to the UI thread: the int overload posts AuthErrorRunnable and the
 * Object overload posts TencentLoginRunnable.
 */
package com.mirora.share;

final class TencentAuthListener implements com.tencent.tauth.b.f {
    
    final TKTencentOpenAPI.AuthReceiver receiver;
	final String openId;
	final String accessToken;
	
	TencentAuthListener(TKTencentOpenAPI.AuthReceiver receiver, String openId, String accessToken) {
		this.receiver = receiver;
		this.openId = openId;
		this.accessToken = accessToken;
	}
	
	@Override
    public final void a(int errorCode) {
		receiver.activity.runOnUiThread(new AuthErrorRunnable(this));
	}

	@Override
    public final void a(Object obj) {
		receiver.activity.runOnUiThread(new TencentLoginRunnable(this, obj));
	}
}
