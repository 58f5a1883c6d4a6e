/*
 * Pairs an image URL with the page token it was requested under.
 */
package com.mirora.cache;

/**
 * 每个Drawable都需要附加token，用以避免页面更换后数据错乱
 */
public final class ImageRequest {

	public String url;
	public String token;

	public ImageRequest(String url, String token) {
		this.url = url;
		this.token = token;
	}
}
