package com.mirora.cache;

/**
 * 图片获取回调接口
 */
public interface ImageCallback {

	/**
	 * 异步加载图片结束后回调
	 */
	void onLoaded();
}
