package com.mirora.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mirora.cache.ImageCallback;
import com.mirora.cache.ImageLoader;
import com.mirora.cache.ImageRequest;
import com.mirora.model.data.Bundle2;

/**
 * A picture by URL, loaded through the app's image cache. Key 0 of a response bundle holds the
 * URL.
 */
public final class TKDrawable extends ResponseParser {

    public static ResponseFactory FACTORY = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new TKDrawable(response);
        }
    };

    private String url;

    public TKDrawable() {
    }

    public TKDrawable(Bundle2 response) {
        super(response);
        url = getStringValue((byte) 0);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the picture when the memory or disk cache holds it. Otherwise it is fetched in the
     * background under token, and callback runs once the fetch ends; null is returned meanwhile.
     * A fetch whose token is no longer the loader's current one (and not SUPER_VIEW_TOKEN) is
     * dropped.
     */
    public Drawable loadDrawable(Context context, final Runnable callback, String token) {
        if (url == null) {
            return null;
        }
        ImageCallback imageCallback = null;
        if (callback != null) {
            imageCallback = new ImageCallback() {
                @Override
                public void onLoaded() {
                    callback.run();
                }
            };
        }
        return ImageLoader.getInstance().getDrawable(context, new ImageRequest(url, token), imageCallback);
    }
}
