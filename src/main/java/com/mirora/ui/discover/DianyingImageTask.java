/*
 * Used as the item view's postRunnable, this loads the poster of the film bound when it runs. It
 * sets the poster only when a drawable is ready, so a pending load leaves the current image in
 * place. A recycled view has a null film and is left unchanged.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;

import com.mirora.model.Dianying;

final class DianyingImageTask implements Runnable {
    final DianyingItemView owner;

    DianyingImageTask(DianyingItemView dianyingItemView) {
        this.owner = dianyingItemView;
    }

    /**
     * A film without a poster drawable is skipped, as onImageUpdate shows it with no image.
     */
    public final void run() {
        Dianying dianying = this.owner.film;
        if (dianying != null && dianying.getPosterDrawable() != null) {
            // refreshRunnable lets the loader call back once the image arrives. host.toString() is
            // the token that onImageUpdate also uses.
            Drawable drawable = dianying.getPosterDrawable().loadDrawable(this.owner.activity, this.owner.refreshRunnable, this.owner.host.toString());
            if (drawable != null) {
                this.owner.posterView.setImageDrawable(drawable);
            }
        }
    }
}
