/*
 * Logs a stats event, the page's statsTag plus YCZE (GAYCZE once initialize has run), whenever the
 * popup it is set on closes; HotelFilterPage sets it on the check-in date popup.
 */
package com.mirora.ui.hotel;

import android.widget.PopupWindow;

final class CityDismissListener implements PopupWindow.OnDismissListener {
    
    final HotelFilterPage page;
    
    CityDismissListener(HotelFilterPage hotelFilterPage) {
        this.page = hotelFilterPage;
    }

    @Override
    public void onDismiss() {
        page.stats.logArgs(page.statsTag + "YCZE");
    }
}
