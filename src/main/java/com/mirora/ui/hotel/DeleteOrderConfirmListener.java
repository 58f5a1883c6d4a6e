/*
 * Sends the order-cancel request once the user confirms, with op "u", action "1" and the current
 * order id. The fragment's unsetListener handles the reply and sets state 3 when the response code
 * is 200.
 */
package com.mirora.ui.hotel;

import android.content.DialogInterface;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.BookingRequest;

final class DeleteOrderConfirmListener implements DialogInterface.OnClickListener {

    final DeleteOrderClickListener owner;
    
    DeleteOrderConfirmListener(DeleteOrderClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.view.stats.logArgs(owner.view.statsTag + "BD");
            BookingRequest bookingRequest = new BookingRequest(owner.view.activity);

            bookingRequest.addParameter("op", "u");
            bookingRequest.addParameter("orderid", owner.view.order.getId());
            bookingRequest.addParameter("action", "1");

            bookingRequest.setup(AppState.getCity().getId(), owner.view.getId(), owner.view.getId(), owner.view.context.getString(R.string.doing_and_wait));
            
            // The fragment keeps the running listener and its items, as each request sender here
            // does.
            owner.view.listener = owner.view.activity.executeRequest(bookingRequest);
            owner.view.items = owner.view.listener.getItems();                
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // Only the negative button logs "BE"; a neutral button does nothing.
            owner.view.stats.logArgs(owner.view.statsTag + "BE");
        }
    }
}
