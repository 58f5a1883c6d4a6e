/*
 * Fills each poi_list_item row from one PoiInfo in the given list: the name, a subtitle made from
 * the timestamp, and a thumbnail. The thumbnail comes from the item's TKDrawable through
 * loadDrawable, which gets the fragment's activity, its refreshTask and its toString value. A row
 * with no picture gets a placeholder resource. A row whose picture is not loaded yet gets no
 * background.
 */
package com.mirora.ui.poi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.PoiInfo;
import com.mirora.model.TKDrawable;

import java.util.List;

final class PoiAdapter extends ArrayAdapter {

    final PoiInfoFragment fragment;

    public PoiAdapter(PoiInfoFragment fragment, Context context, List poiList) {
        super(context, R.layout.poi_list_item, poiList);
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Inflates only when the list hands over no recycled row; false leaves attaching the row
        // to the list itself.
        if (view == null) {
            view = fragment.inflater.inflate(R.layout.poi_list_item, parent, false);
        }

        ImageView imageView = (ImageView)view.findViewById(R.id.thumb);
        TextView textViewName = (TextView)view.findViewById(R.id.item);
        TextView textViewSubtitle = (TextView)view.findViewById(R.id.subtitle);

        // The cast means the backing list must hold only PoiInfo objects.
        PoiInfo poi = (PoiInfo)getItem(position);
        textViewName.setText(poi.getName());
        // The timestamp goes in as a Long format argument of the review_comment string.
        textViewSubtitle.setText(fragment.activity.getString(R.string.review_comment, Long.valueOf(poi.getTimestamp())));

        TKDrawable drawable = poi.getPicture();
        if (drawable != null) {
            Drawable image = drawable.loadDrawable(fragment.activity, fragment.refreshTask, fragment.toString());
            // Clearing the background when no image is ready stops a recycled row from showing the
            // previous item's picture.
            if (image != null) {
                imageView.setBackgroundDrawable(image);
            } else {
                imageView.setBackgroundDrawable(null);
            }
        } else {
            imageView.setBackgroundResource(R.drawable.default_bg_unavailable);
        }

        return view;
    }

}
