/*
 * Handles the answer to the hide-order confirmation. A positive answer deletes the order from the
 * local order database, removes it from the activity's hotel settings and hides the detail page.
 * Any other answer only logs "BH".
 */
package com.mirora.ui.hotel;

import android.content.DialogInterface;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.provider.OrderDbHelper;

final class CancelOrderConfirmListener implements DialogInterface.OnClickListener {

    final CancelOrderClickListener owner;
    
    CancelOrderConfirmListener(CancelOrderClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.view.stats.logArgs(owner.view.statsTag + "BG");
            OrderDbHelper orderDbHelper = null;
            // The steps run in order, so an exception in any of them skips the ones after it,
            // including the hide.
            try {
                orderDbHelper = new OrderDbHelper(owner.view.context);
                orderDbHelper.deleteOrder(owner.view.order.getId());
                orderDbHelper.close();
                owner.view.activity.getHotelSettings().removeOrder(owner.view.order);
                owner.view.hide();

                Toast.makeText(owner.view.context, R.string.hide_success, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(owner.view.context, R.string.hide_success, Toast.LENGTH_SHORT).show();
            }
        } else {
            owner.view.stats.logArgs(owner.view.statsTag + "BH");
        }
    }
}
