/*
 * Runs as the item view's postRunnable and rebinds the images from the current item: the cover
 * thumbnail or placeholder, the icon behind the description scaled to the screen width, and the
 * shop logo. It reads owner.item once and does nothing after onRecycle has cleared it.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.mirora.R;
import com.mirora.model.Shangjia;
import com.mirora.model.TKDrawable;
import com.mirora.model.PoiInfo2;

final class RefreshImagesTask implements Runnable {
	final DiscoverItemView owner;

	RefreshImagesTask(DiscoverItemView owner) {
		this.owner = owner;
	}

	public final void run() {
		PoiInfo2 item = owner.item;
		if (item != null) {
			TKDrawable tkDrawable = item.getThumbnail();
			Drawable drawable;
			// A thumbnail that isn't loaded yet shows the placeholder; an item without a thumbnail
			// leaves the cover as it is.
			if (tkDrawable != null) {
				drawable = tkDrawable.loadDrawable(owner.activity, owner.refreshRunnable, owner.host.toString());
				if (drawable != null) {
					owner.coverImageView.setBackgroundDrawable(drawable);
				} else {
					owner.coverImageView.setBackgroundResource(R.drawable.dp_item_bg);
				}
			}
			
			tkDrawable = item.getIcon();
			if (tkDrawable != null) {
				drawable = tkDrawable.loadDrawable(owner.activity, owner.refreshRunnable, owner.host.toString());
				if (drawable != null) {
                    owner.featureDescTextView.setText(null);
					owner.featureDescTextView.setBackgroundDrawable(drawable);
					ViewGroup.LayoutParams layoutParams = owner.featureDescTextView.getLayoutParams();
					layoutParams.width = owner.imageWidth;
					// Keeps the icon's aspect ratio: a 600×200 icon at width 720 gives 200 / 600 ×
					// 720 = 240 px.
					layoutParams.height = (int) (((float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()) * owner.imageWidth);
				}
			}
			
			Shangjia shangjia = Shangjia.getShangjia(item.getCount(), owner.activity, owner.refreshRunnable);
			if (shangjia != null) {
				owner.shopLogoView.setImageDrawable(shangjia.getLogo());
			} else {
				owner.shopLogoView.setImageDrawable(null);
			}
		}
	}
}
