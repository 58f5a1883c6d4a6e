/*
 * Logs the "BF" event and asks for confirmation with the hide-order hint. The confirm listener it
 * creates gets this object and reaches the fragment through it.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

final class CancelOrderClickListener implements View.OnClickListener {

    final HotelOrderDetailFragment view;
    
    CancelOrderClickListener(HotelOrderDetailFragment view) {
        super();
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.stats.logArgs(view.statsTag + "BF");
        DialogUtil.showConfirmDialog(view.activity, view.context.getString(R.string.hide_hotel_order_hint), new CancelOrderConfirmListener(this));
    }
}
