/*
 * Binds each film item of a list to a row of discover_dianying_list_item for the discover
 * fragment's list. getView reuses a recycled row when one is given and otherwise inflates one
 * through the fragment's inflater. It then fills the picture, name, rating, distance, tag and show
 * time from the item. It draws on the fragment's activity, image helper and inflater, so the
 * fragment must have those set before the list is drawn.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Dianying;
import com.mirora.util.DialogUtil;

import java.util.List;

public final class DianyingAdapter extends ArrayAdapter {
    final DiscoverFragment fragment;

    public DianyingAdapter(DiscoverFragment discoverfragment, Context context, List list) {
        super(context, R.layout.discover_dianying_list_item, list);
        fragment = discoverfragment;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = fragment.inflater.inflate(R.layout.discover_dianying_list_item, viewgroup, false);
        }
        ImageView imageview = (ImageView)view.findViewById(R.id.picture_imv);
        TextView textview = (TextView)view.findViewById(R.id.name_txv);
        RatingBar ratingbar = (RatingBar)view.findViewById(R.id.rating_rtb);
        TextView textview1 = (TextView)view.findViewById(R.id.distance_txv);
        TextView textview2 = (TextView)view.findViewById(R.id.tag_txv);
        TextView textview3 = (TextView)view.findViewById(R.id.time_txv);
        Dianying dianying = (Dianying)getItem(i);
        // The image is requested with the fragment's string form as the third argument. A null
        // result means no picture is ready, and the row is then cleared so a recycled view does
        // not keep the previous item's picture.
        Drawable drawable = dianying.getPicture().loadDrawable(fragment.activity, fragment.imageHelper, fragment.toString());
        if (drawable != null) {
            imageview.setImageDrawable(drawable);
        } else {
            imageview.setImageDrawable(null);
        }
        textview.setText(dianying.getName());
        // The rating is truncated to an int before it becomes progress, so 3.7 gives 3.
        ratingbar.setProgress((int)dianying.getRating());
        // An empty or null distance hides the distance view with GONE, so it takes no space in the
        // row.
        if (TextUtils.isEmpty(dianying.getYingxun().getDistance())) {
            textview1.setVisibility(View.GONE);
        } else {
            // Highlight the value that follows the format's fixed prefix
            DialogUtil.setHighlightText(textview1, fragment.activity.getString(R.string.dianying_distance_format, new Object[] {
                String.valueOf(dianying.getYingxun().getDistance())
            }), fragment.activity.getString(R.string.dianying_distance_format, new Object[] {
                ""
            }), R.color.black_dark);
            textview1.setVisibility(View.VISIBLE);
        }
        textview2.setText(dianying.getTag());
        if (TextUtils.isEmpty(dianying.getTimeInfo())) {
            // With no time info the row shows the fixed no-showtime string instead of staying
            // blank.
            textview3.setText(R.string.dianying_no_showtime);
        } else {
            textview3.setText(String.valueOf(dianying.getTimeInfo()));
        }
        return view;
    }
}
