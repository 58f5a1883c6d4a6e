/*
 * Logs the panel's stats tag with the YCZE suffix whenever the date picker popup closes;
 * HotelBookingPanel.showDatePicker installs it on the popup.
 */
package com.mirora.ui.poi;

import android.widget.PopupWindow;

final class DismissListener implements PopupWindow.OnDismissListener {
    final HotelBookingPanel owner;

    DismissListener(HotelBookingPanel bookingpanel) {
        owner = bookingpanel;
    }

    @Override
    public final void onDismiss() {
        owner.parent.stats.logArgs((new StringBuilder()).append(owner.parent.statsTag).append("YCZE").toString());
    }
}
