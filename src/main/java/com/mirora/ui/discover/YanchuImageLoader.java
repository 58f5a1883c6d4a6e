/*
 * Retries the picture load for whatever Yanchu the owner page holds at run time, so after
 * onRecycle (poi null) it does nothing. Unlike onImageUpdate, it only sets a loaded drawable and
 * never clears the image.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;

import com.mirora.model.Yanchu;

final class YanchuImageLoader implements Runnable {
	final YanchuItemView owner;

	YanchuImageLoader(YanchuItemView itemView) {
		owner = itemView;
	}

	@Override
	public final void run() {
		Yanchu yanchu = owner.poi;
		if (yanchu != null && yanchu.getPicture() != null) {
			Drawable drawable = yanchu.getPicture().loadDrawable(owner.activity, owner.refreshRunnable, owner.host.toString());
			if (drawable != null) {
				owner.imageView.setImageDrawable(drawable);
			}
		}
	}
}
