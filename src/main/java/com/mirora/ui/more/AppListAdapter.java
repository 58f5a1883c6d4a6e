package com.mirora.ui.more;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.model.Banner;
import com.mirora.model.TKDrawable;

import java.util.List;

final class AppListAdapter extends ArrayAdapter {

    AppRecommendActivity activity;

    public AppListAdapter(AppRecommendActivity activity, Context context, List objects) {
        super(context, 2130903108, objects);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set on each call to keep a reused row from
        // showing an earlier app.
        if (convertView == null) {
            convertView = activity.layoutInflater.inflate(2130903108, parent, false);
        }

        Banner app = (Banner) getItem(position);

        TextView textView = (TextView) convertView.findViewById(2131099816);
        textView.setText(app.getTitle());
        
        textView = (TextView) convertView.findViewById(2131099828);
        textView.setText(app.getSubtitle());

        ImageView imageView = (ImageView) convertView.findViewById(2131099849);

        Drawable drawable = null;
        TKDrawable tkDrawable = app.getImage();
        if (tkDrawable != null) {
            // context.toString() is the token and reloadRunnable the callback. A missing image
            // or a null load result falls back to the bundled drawable.
            drawable = tkDrawable.loadDrawable(activity.context, activity.reloadRunnable, activity.context.toString());
        }
        if (drawable == null) {
            drawable = activity.getResources().getDrawable(2130837561);
        }
        Rect padding = drawable.getBounds();
        // The background is cleared only when the drawable's bounds differ from the view's size. A
        // view not yet laid out reports 0x0.
        if (padding != null && (padding.width() != imageView.getWidth() || padding.height() != imageView.getHeight())) {
            imageView.setBackgroundDrawable(null);
        }
        imageView.setImageDrawable(drawable);
        return convertView;
    }
}
