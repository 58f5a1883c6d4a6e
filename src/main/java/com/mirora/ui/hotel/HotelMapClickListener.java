/*
 * Click handler for the owning order-detail fragment. It logs the fragment's stats tag with the BK
 * suffix and opens a text dialog with the vendor's detail.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.util.DialogUtil;

final class HotelMapClickListener implements View.OnClickListener {
    final HotelOrderDetailFragment activity;

    HotelMapClickListener(HotelOrderDetailFragment hotelOrderDetailFragment) {
        this.activity = hotelOrderDetailFragment;
    }

    @Override
    public final void onClick(View v) {
        this.activity.stats.logArgs(new StringBuilder().append(this.activity.statsTag).append("BK").toString());
        DialogUtil.showTextDialog(this.activity.activity, this.activity.vendor.getDetail());
    }
}
