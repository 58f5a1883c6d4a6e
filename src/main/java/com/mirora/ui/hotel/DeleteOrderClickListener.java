/*
 * Logs "BC" and shows a confirmation with the cancel-order hint. On confirmation, its listener
 * sends the server request that cancels the order.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.R;
import com.mirora.util.DialogUtil;

final class DeleteOrderClickListener implements View.OnClickListener {

    final HotelOrderDetailFragment view;
    
    DeleteOrderClickListener(HotelOrderDetailFragment view) {
        super();
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.stats.logArgs(view.statsTag + "BC");
        DialogUtil.showConfirmDialog(view.activity, view.context.getString(R.string.cancel_hotel_order_hint), new DeleteOrderConfirmListener(this));
    }
}
