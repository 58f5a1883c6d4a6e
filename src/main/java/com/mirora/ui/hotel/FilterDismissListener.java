/*
 * Logs a stats event, the page's statsTag plus ZCZE (GAZCZE once initialize has run), whenever the
 * popup it is set on closes; HotelFilterPage sets it on the area filter popup.
 */
package com.mirora.ui.hotel;

import android.widget.PopupWindow;

final class FilterDismissListener implements PopupWindow.OnDismissListener {
    
    final HotelFilterPage page;
    
    FilterDismissListener(HotelFilterPage hotelFilterPage) {
        this.page = hotelFilterPage;
    }

    @Override
    public void onDismiss() {
        page.stats.logArgs(page.statsTag + "ZCZE");
    }
}
