/*
 * Handles the retry prompt that HotelBookingPage shows for response code 826. The positive button
 * resets and reloads the hotel settings list, hides the results page if it is on the stack, and
 * opens the settings page.
 */
package com.mirora.ui.hotel;

import android.content.DialogInterface;

import com.mirora.R;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final HotelBookingPage owner;

    ConfirmDialogListener(HotelBookingPage page) {
        owner = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button has a case, so any other button leaves the dialog without
        // further action.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            owner.activity.getHotelSettings().resetList();
            owner.activity.getHotelSettings().reloadList();
            if (owner.activity.isPageInStack(R.id.page_hotel_results)) {
                owner.activity.getHotelResultsPage().hide();
            }
            owner.activity.openPage(R.id.page_hotel_settings);
            break;
        }
    }
}
