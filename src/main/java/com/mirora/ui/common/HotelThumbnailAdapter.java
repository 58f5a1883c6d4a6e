/*
 * Supplies the thumbnail grid of the image viewer. Each cell is a square ImageView, thumbnailSize
 * dip wide, with the default picture as background. When the activity's hasAddItem is set,
 * position 0 is an "add picture" cell whose clicks go to the activity itself. Every other position
 * loads its image through the item's drawable loader with the activity's imageLoadedCallback.
 */
package com.mirora.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirora.R;
import com.mirora.model.Hotel.HotelTKDrawable;
import com.mirora.util.DialogUtil;

import java.util.List;

final class HotelThumbnailAdapter extends ArrayAdapter<HotelTKDrawable> {

    final ViewImageActivity imageActivity;
    
    public HotelThumbnailAdapter(ViewImageActivity viewimageactivity, Context context, List list) {
        super(context, 0, list);
        this.imageActivity = viewimageactivity;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null)
        {
            // Cells are built in code: an ImageView with id icon_iv inside a LinearLayout centred
            // by Gravity.CENTER.
            view = new LinearLayout(getContext());
            ImageView imageview = new ImageView(getContext());
            imageview.setId(R.id.icon_iv);
            imageview.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            imageview.setBackgroundResource(R.drawable.detail_default_pic);
            ((LinearLayout)view).addView(imageview);
            ((LinearLayout)view).setGravity(Gravity.CENTER);
            // The ImageView has just been added to the LinearLayout, so its layout params already
            // exist and are edited in place; setting height to width makes the cell square.
            android.view.ViewGroup.LayoutParams layoutparams = imageview.getLayoutParams();
            layoutparams.width = DialogUtil.dipToPx((Context) imageActivity.activity, (float) imageActivity.thumbnailSize);
            layoutparams.height = layoutparams.width;
        }
        ImageView imageview1 = (ImageView)view.findViewById(R.id.icon_iv);
        HotelTKDrawable hoteltkdrawable1 = (HotelTKDrawable)getItem(i);
        // With hasAddItem set, list item 0 is fetched but never drawn, because position 0 always
        // shows the add icon.
        Drawable drawable = null;
        if (imageActivity.hasAddItem && i == 0)
        {
            drawable = imageActivity.getResources().getDrawable(R.drawable.vew_add_pic);
            imageview1.setOnClickListener(imageActivity);
            imageview1.setClickable(true);
        } else
        {
            // The listener and clickable flag are reset here because a recycled view may have been
            // the add cell and would otherwise keep forwarding clicks to the activity.
            drawable = hoteltkdrawable1.getTKDrawable().loadDrawable(imageActivity.activity, imageActivity.imageLoadedCallback, imageActivity.toString());
            imageview1.setOnClickListener(null);
            imageview1.setClickable(false);
        }
        // Clearing the image on a null drawable lets the default picture set as background show
        // through instead of an image left over from a recycled cell.
        if (drawable != null)
            imageview1.setImageDrawable(drawable);
        else
            imageview1.setImageDrawable(null);
        return view;
    }
}
