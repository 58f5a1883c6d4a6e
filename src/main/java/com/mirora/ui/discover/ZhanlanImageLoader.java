/*
 * Retries the picture load for the Zhanlan the owner page holds at run time, so after onRecycle
 * (poi null) it does nothing. It only sets a drawable that loaded and never blanks the image,
 * unlike onImageUpdate.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.Drawable;

import com.mirora.model.Zhanlan;

final class ZhanlanImageLoader implements Runnable
{
  final ZhanlanItemView owner;

  ZhanlanImageLoader(ZhanlanItemView itemView)
  {
    owner = itemView;
  }

  @Override
  public final void run()
  {
    Zhanlan zhanlan = owner.poi;
    if (zhanlan != null && zhanlan.getPicture() != null)
    {
      Drawable drawable = zhanlan.getPicture().loadDrawable(owner.activity, owner.refreshRunnable, owner.host.toString());
      if (drawable != null)
        owner.imageView.setImageDrawable(drawable);
    }
  }
}
