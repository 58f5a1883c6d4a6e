/*
 * Binds recommended-app Banners to list rows, showing the title, subtitle and icon. Rows are
 * recycled through convertView and inflated only when none is offered. The icon comes from the
 * banner's TKDrawable, loaded with the activity's reloadRunnable as callback, and a bundled
 * placeholder is used when that yields nothing.
 */
package com.mirora.ui.more;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Banner;
import com.mirora.model.TKDrawable;

import java.util.List;

final class AppListAdapter extends ArrayAdapter {

    AppRecommendActivity activity;

    public AppListAdapter(AppRecommendActivity activity, Context context, List objects) {
        super(context, R.layout.more_app_recommend_list_item, objects);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(R.layout.more_app_recommend_list_item, parent, false);
        }

        // Every entry must be a non-null Banner, since the cast and getTitle run unchecked.
        Banner app = (Banner) getItem(position);

        TextView textView = (TextView) convertView.findViewById(R.id.name_txv);
        textView.setText(app.getTitle());
        
        textView = (TextView) convertView.findViewById(R.id.description_txv);
        textView.setText(app.getSubtitle());

        ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_imv);

        Drawable drawable = null;
        TKDrawable tkDrawable = app.getImage();
        if (tkDrawable != null) {
            // context.toString() is the token and reloadRunnable the callback. A missing image
            // or a null load result falls back to the bundled drawable.
            drawable = tkDrawable.loadDrawable(activity.context, activity.reloadRunnable, activity.context.toString());
        }
        if (drawable == null) {
            drawable = activity.getResources().getDrawable(R.drawable.bg_picture_small);
        }
        // When the drawable's bounds differ from the ImageView's current width or height, the
        // view's background is removed before the image is set. Matching bounds leave the
        // background as it was.
        Rect padding = drawable.getBounds();
        if (padding != null && (padding.width() != imageView.getWidth() || padding.height() != imageView.getHeight())) {
            imageView.setBackgroundDrawable(null);
        }
        imageView.setImageDrawable(drawable);
        return convertView;
    }
}
