/*
 * Binds each performance item to a row of discover_yanchu_list_item and inflates through the
 * fragment's inflater only when no recycled row is given. Picture, name, rating, place name,
 * distance and time are copied from the item, and empty values are not hidden.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Yanchu;

import java.util.List;

public final class PerformanceAdapter extends ArrayAdapter {
    final DiscoverFragment fragment;

    public PerformanceAdapter(DiscoverFragment discoverfragment, Context context, List list) {
        super(context, R.layout.discover_yanchu_list_item, list);
        fragment = discoverfragment;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = fragment.inflater.inflate(R.layout.discover_yanchu_list_item, viewgroup, false);
        }
        ImageView imageview = (ImageView)view.findViewById(R.id.picture_imv);
        TextView textview = (TextView)view.findViewById(R.id.name_txv);
        RatingBar ratingbar = (RatingBar)view.findViewById(R.id.rating_rtb);
        TextView textview1 = (TextView)view.findViewById(R.id.distance_txv);
        TextView textview2 = (TextView)view.findViewById(R.id.address_txv);
        TextView textview3 = (TextView)view.findViewById(R.id.time_txv);
        Yanchu yanchu = (Yanchu)getItem(i);
        // A null drawable clears the picture, so a reused row never shows the image of the item it
        // held before.
        Drawable drawable = yanchu.getPicture().loadDrawable(fragment.activity, fragment.imageHelper, fragment.toString());
        if (drawable != null) {
            Rect rect = drawable.getBounds();
            boolean flag;
            // Bounds that differ from the view's size clear the picture first. ImageView skips
            // setting the drawable it already holds, so this makes the same instance apply again.
            if (rect == null || rect.width() == imageview.getWidth() && rect.height() == imageview.getHeight()) {
                flag = true;
            } else {
                flag = false;
            }
            if (!flag) {
                imageview.setImageDrawable(null);
            }
            imageview.setImageDrawable(drawable);
        } else {
            imageview.setImageDrawable(null);
        }
        textview.setText(yanchu.getName());
        // The rating is cast to an int, dropping any fraction: 2.9 gives progress 2.
        ratingbar.setProgress((int)yanchu.getRating());
        textview2.setText(yanchu.getPlaceName());
        textview1.setText(yanchu.getDistance());
        textview3.setText(yanchu.getTimeInfo());
        return view;
    }
}
