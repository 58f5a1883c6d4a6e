/*
 * Supplies the full-screen pages of the image viewer, one per hotel image in the list. Each page
 * reuses or inflates the gallery item layout, asks the image's drawable loader for a bitmap and
 * captions the page with the image name and its position. The loader gets the activity, its
 * imageLoadedCallback and the activity's toString() as arguments.
 */
package com.mirora.ui.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Hotel.HotelTKDrawable;

import java.util.List;

final class HotelImagePagerAdapter extends ArrayAdapter<HotelTKDrawable> {

    final ViewImageActivity imageActivity;
    
    public HotelImagePagerAdapter(ViewImageActivity viewimageactivity, Context context, List<HotelTKDrawable> list) {
        super(context, R.layout.view_image_gallery_item, list);
        this.imageActivity = viewimageactivity;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null)
            view = imageActivity.layoutInflater.inflate(R.layout.view_image_gallery_item, viewgroup, false);
        ImageView imageview = (ImageView)view.findViewById(R.id.icon_iv);
        TextView textview = (TextView)view.findViewById(R.id.image_title);
        imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        HotelTKDrawable hoteltkdrawable = (HotelTKDrawable)getItem(i);
        // A null result means the image is not yet available, so the default detail picture is
        // shown in its place.
        Drawable drawable = hoteltkdrawable.getTKDrawable().loadDrawable(imageActivity.activity, imageActivity.imageLoadedCallback, imageActivity.toString());
        if (drawable != null)
            imageview.setImageDrawable(drawable);
        else
            imageview.setImageDrawable(imageActivity.getResources().getDrawable(R.drawable.detail_default_pic));
        String s = hoteltkdrawable.getName();
        if (s == null)
            s = "";
        // Caption is the name, a space, then the 1-based position over the count: with name
        // "Lobby" at i = 2 of 5 items it reads "Lobby 3/5", and with a null name it reads " 3/5".
        textview.setText((new StringBuilder()).append(s).append(" ").append(i + 1).append("/").append(getCount()).toString());
        return view;
    }
}
