/*
 * Binds DishData rows for DishActivity's lists: summary, price text, popularity count, like icon
 * and photo. DishActivity is the click listener for both the like view and the photo, and each
 * carries the dish as a tag. The last row's bottom padding in the non-recommend layout comes from
 * DishItemAdapter's cached heights, so measureItems should run before these rows are bound.
 */
package com.mirora.ui.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.DishData;
import com.mirora.model.Hotel;
import com.mirora.model.TKDrawable;

import java.util.List;

/**
 * Binds DishData rows. Layout R.layout.poi_dish_recommend_list_item uses the large image and a
 * fixed width; any other layout uses the thumbnail and end-of-list padding.
 */
final class PoiItemAdapter extends ArrayAdapter {
    final DishActivity dishActivity;

    /**
     * Inflated for each new row and also compared with the recommend layout to choose image size
     * and sizing rules.
     */
    int layoutResId;

    public PoiItemAdapter(DishActivity activity, Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        dishActivity = activity;
        layoutResId = textViewResourceId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = dishActivity.layoutInflater.inflate(layoutResId, parent, false);
        }

        TextView summary = (TextView) convertView.findViewById(R.id.summary_name);
        TextView poiName = (TextView) convertView.findViewById(R.id.poi_name);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        View like = convertView.findViewById(R.id.like_about);
        TextView likeCount = (TextView) convertView.findViewById(R.id.like_count);
        ImageView likeIcon = (ImageView) convertView.findViewById(R.id.like_icon);
        ImageView photo = (ImageView) convertView.findViewById(R.id.list_item_photo);
        
        DishData dishData = (DishData) getItem(position);
        // The tags are keyed by view ids, so the shared listener can find the dish, icon, count
        // and position on the clicked view.
        like.setTag(R.id.like_about, dishData);
        like.setTag(R.id.like_icon, likeIcon);
        like.setTag(R.id.like_count, likeCount);
        like.setTag(R.id.use_item, Integer.valueOf(position));
        like.setOnClickListener(dishActivity);
        like.setClickable(true);
        // Clears any animation left on a recycled icon.
        likeIcon.setAnimation(null);
        photo.setTag(R.id.list_item_photo, dishData);
        photo.setOnClickListener(dishActivity);
        
        TKDrawable image = null;
        Drawable thumbnail = null;
        Hotel.HotelTKDrawable tkDrawable = R.layout.poi_dish_recommend_list_item == layoutResId ? dishData.getLargeImage() : dishData.getThumbnail();
        if (tkDrawable != null) {
            image = tkDrawable.getTKDrawable();
            if (image != null) {
                // A null result counts as not loaded and falls through to the placeholder below.
                thumbnail = image.loadDrawable(dishActivity.context, dishActivity.imageLoadedCallback, dishActivity.toString());
                if (thumbnail != null) {
                    photo.setImageDrawable(thumbnail);
                } else {
                    photo.setImageDrawable(null);
                }
            }
        }
        // No image data shows the add-picture drawable, image data without a loaded drawable shows
        // the detail placeholder, and a loaded drawable stays as set above.
        if (image == null) {
            photo.setImageDrawable(dishActivity.getResources().getDrawable(R.drawable.btn_add_picture));
        } else {
            if (thumbnail == null) {
                photo.setImageDrawable(dishActivity.getResources().getDrawable(R.drawable.bg_picture_detail));
            }
        }
        
        String likeCountStr = String.valueOf(dishData.getPopularity());
        if (dishData.isFavorited()) {
            likeIcon.setImageResource(R.drawable.ic_like);
        } else {
            likeIcon.setImageResource(R.drawable.ic_like_cancel);
        }
        likeCount.setText(likeCountStr);
        // INVISIBLE hides the name but keeps its layout space.
        poiName.setVisibility(View.INVISIBLE);
        summary.setText(dishData.getSummary());
        price.setText(dishData.getDetail());
        
        if (R.layout.poi_dish_recommend_list_item == layoutResId) {
            // 148 dp in pixels: a density of 2.0 gives 296 px, and the int cast drops any
            // fraction.
            int width = (int) (AppState.displayMetrics.density * 148);
            convertView.getLayoutParams().width = width;
        } else {
            if (position == getCount() - 1) {
                // Bottom padding is anchorHeight minus two item heights, so 400 - 2 * 48 = 304 px.
                // Other rows are reset to 0 because views are recycled.
                convertView.setPadding(0, 0, 0, dishActivity.categoryAdapter.anchorHeight - dishActivity.categoryAdapter.itemHeight * 2);
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }
        }
        return convertView;
    }
}
