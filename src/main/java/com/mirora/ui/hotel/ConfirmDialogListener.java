package com.mirora.ui.hotel;

import android.content.DialogInterface;

import com.mirora.R;

/**
 * Only the positive button acts. It reloads the order list, finishes any payment page on the stack
 * and shows the order list. Other buttons do nothing here.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final HotelBookingPage owner;

    ConfirmDialogListener(HotelBookingPage page) {
        owner = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            owner.activity.getOrderListPage().resetList();
            owner.activity.getOrderListPage().reloadList();
            if (owner.activity.uiStackContains(R.id.view_payment)) {
                owner.activity.getPaymentPage().finish();
            }
            owner.activity.openPage(R.id.view_order_list);
            break;
        }
    }
}
