/*
 * Binds each exhibition item to a row of discover_yanchu_list_item and inflates through the
 * fragment's inflater only when no recycled row is given. Picture, name, rating, place name,
 * distance and time come straight from the item, and empty fields are not hidden.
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
import com.mirora.model.Zhanlan;

import java.util.List;

public final class ExhibitionAdapter extends ArrayAdapter {
    final DiscoverFragment fragment;

    public ExhibitionAdapter(DiscoverFragment discoverfragment, Context context, List list) {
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
        Zhanlan zhanlan = (Zhanlan)getItem(i);
        // A null drawable clears the picture, so a recycled row does not keep the previous item's
        // image.
        Drawable drawable = zhanlan.getPicture().loadDrawable(fragment.activity, fragment.imageHelper, fragment.toString());
        if (drawable != null) {
            Rect rect = drawable.getBounds();
            boolean flag;
            // When the bounds differ from the view's size, the picture is cleared first. ImageView
            // ignores setting the drawable it already holds, so clearing first makes the next call
            // apply it again even when it is the same instance.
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
        textview.setText(zhanlan.getName());
        // The rating is truncated to an int, so 4.5 gives progress 4.
        ratingbar.setProgress((int)zhanlan.getRating());
        textview2.setText(zhanlan.getPlaceName());
        textview1.setText(zhanlan.getDistance());
        textview3.setText(zhanlan.getTimeInfo());
        return view;
    }
}
