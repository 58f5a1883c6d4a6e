package com.mirora.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Runs when a picture fetched for an ImageView has arrived: reads it from the cache and shows it,
 * over the placeholder background.
 */
public final class ImageLoadCallback implements Runnable {

    private final Context context;

    private final TKDrawable drawable;

    private final ImageView imageView;

    private final int placeholderResId;

    private final String token;

    public ImageLoadCallback(Context context, TKDrawable drawable, ImageView imageView, int placeholderResId,
            String token) {
        this.context = context;
        this.drawable = drawable;
        this.imageView = imageView;
        this.placeholderResId = placeholderResId;
        this.token = token;
    }

    @Override
    public void run() {
        // No callback this time, so a failed fetch is not retried in a loop.
        Drawable loaded = drawable.loadDrawable(context, null, token);
        imageView.setImageDrawable(loaded);
        imageView.setBackgroundResource(placeholderResId);
    }
}
