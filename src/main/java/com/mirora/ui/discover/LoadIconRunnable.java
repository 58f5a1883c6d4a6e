/*
 * Posted through ClearAndPostRunnable, this loads the category icon. When the icon is ready, it
 * tags iconView so setIcon keeps it later. owner.category must be non-null when it runs.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;

import com.mirora.R;
import com.mirora.cache.ImageLoader;
import com.mirora.model.TKDrawable;

final class LoadIconRunnable implements Runnable {
    final DiscoverCategoryView owner;

    LoadIconRunnable(DiscoverCategoryView discoverCategoryView) {
        this.owner = discoverCategoryView;
    }

    public final void run() {
        TKDrawable imageDrawable = this.owner.category.getIcon();
        if (imageDrawable != null) {
            Drawable drawable = imageDrawable.loadDrawable(this.owner.activity, this.owner.clearRunnable, ImageLoader.getInstance().getToken());
            if (drawable != null) {
                this.owner.iconView.setTag(R.id.page_none, "1");
                this.owner.iconView.setImageDrawable(drawable);
            }
        }
    }
}
