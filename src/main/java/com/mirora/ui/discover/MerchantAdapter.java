/*
 * Binds each PoiInfo2 item to a row of discover_tuangou_list_item. Each row shows a background
 * picture, a logo looked up through Shangjia, the label, the price, a struck-through original
 * price, the distance, a sold count and two indicator views. Recycled rows are reused when given.
 * The unit and sold suffixes come from string resources, and the unit is read once in the
 * constructor.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.PoiInfo2;
import com.mirora.model.Shangjia;

import java.util.List;

public final class MerchantAdapter extends ArrayAdapter {
    final DiscoverFragment fragment;
    /**
     * Price unit appended to the original price. It is cached so that getView does not look it up
     * for every row.
     */
    String unitText;

    public MerchantAdapter(DiscoverFragment discoverfragment, Context context, List list) {
        super(context, R.layout.discover_tuangou_list_item, list);
        fragment = discoverfragment;
        unitText = context.getString(R.string.price_unit);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = fragment.inflater.inflate(R.layout.discover_tuangou_list_item, viewgroup, false);
        }
        ImageView imageview = (ImageView)view.findViewById(R.id.picture_imv);
        ImageView imageview1 = (ImageView)view.findViewById(R.id.merchant_logo_imv);
        TextView textview = (TextView)view.findViewById(R.id.name_txv);
        TextView textview1 = (TextView)view.findViewById(R.id.price_txv);
        TextView textview2 = (TextView)view.findViewById(R.id.original_price_txv);
        TextView textview3 = (TextView)view.findViewById(R.id.distance_txv);
        TextView textview4 = (TextView)view.findViewById(R.id.sold_count_txv);
        TextView textview5 = (TextView)view.findViewById(R.id.badge_txv);
        TextView textview6 = (TextView)view.findViewById(R.id.label_type_txv);
        PoiInfo2 poiinfo2 = (PoiInfo2)getItem(i);
        Drawable drawable = poiinfo2.getImage().loadDrawable(fragment.activity, fragment.imageHelper, fragment.toString());
        if (drawable != null) {
            Rect rect = drawable.getBounds();
            boolean flag;
            // Bounds that differ from the view's size make the background go through null first.
            // View ignores setting the background it already has, so this makes the same drawable
            // apply again.
            if (rect == null || rect.width() == imageview.getWidth() && rect.height() == imageview.getHeight()) {
                flag = true;
            } else {
                flag = false;
            }
            if (!flag) {
                imageview.setBackgroundDrawable(null);
            }
            imageview.setBackgroundDrawable(drawable);
        } else {
            imageview.setBackgroundDrawable(null);
        }
        // The logo lookup is keyed by the item's count value, and when there is no match the logo
        // view is cleared.
        Shangjia shangjia = Shangjia.getShangjia(poiinfo2.getCount(), fragment.activity, fragment.imageHelper);
        if (shangjia != null) {
            imageview1.setImageDrawable(shangjia.getLogo());
        } else {
            imageview1.setImageDrawable(null);
        }
        textview.setText(poiinfo2.getLabel());
        textview1.setText(poiinfo2.getPrice());
        // The original price is the item's business value with the unit text appended.
        textview2.setText((new StringBuilder(String.valueOf(poiinfo2.getBusiness()))).append(unitText).toString());
        // Anti-aliased strike-through for the original price
        textview2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // A zero or negative distance gives null, which hides the view; only positive values are
        // formatted.
        String distance = poiinfo2.getDistance() > 0 ? fragment.activity.getString(R.string.dp_distance_format, poiinfo2.getDistance()) : null;
        if (TextUtils.isEmpty(distance)) {
            textview3.setVisibility(View.GONE);
        } else {
            textview3.setText(distance);
            textview3.setVisibility(View.VISIBLE);
        }
        textview4.setText((new StringBuilder(String.valueOf(poiinfo2.getCount()))).append(fragment.activity.getString(R.string.sold_suffix)).toString());
        // The label view shows only when the flags equal exactly 1, not when that bit is set among
        // others.
        if (poiinfo2.getFlags() == 1L) {
            textview6.setVisibility(View.VISIBLE);
        } else {
            textview6.setVisibility(View.GONE);
        }
        // The badge shows whenever tags are non-null, even when they are empty; its text is not
        // set here.
        if (poiinfo2.getTags() != null) {
            textview5.setVisibility(View.VISIBLE);
        } else {
            textview5.setVisibility(View.GONE);
        }
        return view;
    }
}
