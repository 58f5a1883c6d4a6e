/*
 * Builds each Yingxun row: the shared text fields go through bindItemViewsWithIndex, numbered from
 * 1, then the session grid and button states go through DiscoverListFragment's static helpers. One
 * DiscoverClickListener, given the record, its position and the text2 view, serves the three
 * buttons and both icons.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.Yingxun;

import java.util.List;

public final class YingxunAdapter extends ArrayAdapter {
    final DiscoverListFragment page;

    public YingxunAdapter(DiscoverListFragment discoverListFragment, Context context, List<Yingxun> list) {
        super(context, R.layout.discover_dianying_fendian_list_item, list);

        page = discoverListFragment;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        if (convertView == null) {
            // A new row view is inflated only when the list offers none to reuse.
            itemView = page.inflater.inflate(R.layout.discover_dianying_fendian_list_item, parent, false);
        }

        // Padding is reset to zero on every bind, recycled rows included.
        itemView.findViewById(R.id.con_text).setPadding(0, 0, 0, 0);

        TextView titleView = (TextView) itemView.findViewById(R.id.title);
        TextView subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
        TextView text1View = (TextView) itemView.findViewById(R.id.text1);
        TextView text2View = (TextView) itemView.findViewById(R.id.text2);

        Button ticketButton = (Button) itemView.findViewById(R.id.btn_ticket);
        Button couponButton = (Button) itemView.findViewById(R.id.btn_coupon);
        Button gotoButton = (Button) itemView.findViewById(R.id.btn_goto);
        ImageView ImageRed = (ImageView) itemView.findViewById(R.id.image_red);
        ViewGroup tipsLayout = (ViewGroup) itemView.findViewById(R.id.con_tips);
        ViewGroup grid = (ViewGroup) itemView.findViewById(R.id.grid);
        View text1Icon = itemView.findViewById(R.id.text1_icon);
        View text2Icon = itemView.findViewById(R.id.text2_icon);
        View tipsView = itemView.findViewById(R.id.tips);
        // Puts the red image's top 1 dp above the tips layout's bottom; the image's layout params
        // must be RelativeLayout params.
        DiscoverListFragment.alignMarginToGroup(tipsLayout, ImageRed);
        Yingxun yingxun = (Yingxun) getItem(position);
        String text1Str = yingxun.getDescription();
        String text2Str = yingxun.getAddress();
        String text3Str = yingxun.getTelephone();
        // The subtitle is the description and the two lines are the address and telephone. Paired
        // and single backgrounds are the same drawable used for paired text1, so every visible
        // icon gets it.
        page.bindItemViewsWithIndex(page.activity, position + 1, yingxun.getName(), text1Str, text2Str, text3Str, titleView, subtitleView, text1Icon, text2Icon, text1View, text2View, R.drawable.poi_listitem_background_item_cinema, R.drawable.poi_listitem_background_item_cinema);

        // Rebuilding the grid on every bind moves this row's old cells and rows into the shared
        // pools, so a recycled row never keeps a previous record's sessions.
        DiscoverListFragment.fillChangciGrid(yingxun, page.activity, page.inflater, grid);
        DiscoverListFragment.updateButtonStates(yingxun, ticketButton, couponButton, gotoButton, ImageRed, tipsView);

        // A target recorded by updateScrollTarget is used by the next row bound: the list scrolls
        // there once and the target is reset to zero.
        if (page.scrollTargetPosition != 0) {
            page.listView.smoothScrollToPosition(page.scrollTargetPosition);
            page.scrollTargetPosition = 0;
        }

        View.OnClickListener poiClickListener = new DiscoverClickListener(this, yingxun, position, text2View);
        ticketButton.setOnClickListener(poiClickListener);
        couponButton.setOnClickListener(poiClickListener);
        gotoButton.setOnClickListener(poiClickListener);
        text1Icon.setOnClickListener(poiClickListener);
        text2Icon.setOnClickListener(poiClickListener);
        return itemView;
    }
}
