/*
 * Runs one image load on the executor. After checking the caches, it either downloads as the first
 * claimant of the URL or waits on the claimed URL string until the downloader releases it, then
 * rereads the caches. The callback is posted in every outcome, including failure.
 */
package com.mirora.cache;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.mirora.Preferences;

import java.lang.ref.SoftReference;

/**
 * 异步从网络获取图片
 */
final class LoadTask implements Runnable {

	final ImageLoader loader;
	final Context context;
	final ImageRequest request;
	final ImageCallback callback;

	LoadTask(ImageLoader loader, Context context, ImageRequest request,
			ImageCallback callback) {
		this.loader = loader;
		this.context = context;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public final void run() {
		BitmapDrawable drawable = null;
		try {
			drawable = loader.loadDrawable(request);
			if (drawable != null) {
				return;
			}
			String url = loader.claimUrl(request.url);
			if (url != null) {
				synchronized (url) {
					// The loop guards against spurious wake-ups; waiting ends only when the
					// claimed instance leaves pending.
					while (isStillPending(url)) {
						url.wait();
					}
					drawable = loader.loadDrawable(request);
				}
			} else {
				// 非UI线程读取图片
				drawable = loader.fetchDrawable(context, request);
				// 成功读取则缓存图片的引用
				if (drawable != null) {
					if (Preferences.cacheEnabled) {
						synchronized (loader.memoryCache) {
							loader.memoryCache.put(request.url, new SoftReference(drawable));
						}
					}
				}
				// The URL is removed from pending before notifyAll, so woken waiters see it gone
				// and stop waiting.
				synchronized (loader.pending) {
					loader.pending.remove(request.url);
				}
				synchronized (request.url) {
					request.url.notifyAll();
				}
			}
		} catch (Exception e) {
			// The rethrown exception is held in the executor's Future, and the finally block still
			// posts the callback.
			throw new RuntimeException(e);
		} finally {
			if (callback != null)
				loader.handler.post(new CallbackRunnable(loader, callback,
						drawable));
		}
	}

	/**
	 * True only while the exact String instance being waited on is still registered. Removal by
	 * its downloader, or a distinct but equal String in its place, ends the wait.
	 */
	private boolean isStillPending(String url) {
		synchronized (loader.pending) {
			int index = loader.pending.indexOf(url);
			return index != -1 && loader.pending.get(index) == url;
		}
	}
}
