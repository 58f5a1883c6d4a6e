/*
 * Posted to the loader's handler after a load attempt. It calls the callback's onLoaded whether or
 * not a drawable was obtained.
 */
package com.mirora.cache;

import android.graphics.drawable.BitmapDrawable;

/**
 * 异步获取图片后的回调
 */
final class CallbackRunnable implements Runnable {

	final ImageLoader loader;
	ImageCallback callback;
	BitmapDrawable drawable;

	CallbackRunnable(ImageLoader loader, ImageCallback callback,
			BitmapDrawable drawable) {
		this.loader = loader;
		this.callback = callback;
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		callback.onLoaded();
	}
}
