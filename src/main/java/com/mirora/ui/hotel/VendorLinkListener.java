/*
 * Handles the vendor-link button that attachToBar installs only for a vendor with a non-empty
 * link. It logs a stats event and shows that link through DialogUtil.showLink.
 */
package com.mirora.ui.hotel;

import android.view.View;

import com.mirora.model.HotelVendor;
import com.mirora.util.DialogUtil;

final class VendorLinkListener implements View.OnClickListener {

    final HotelBookingPage owner;
    final HotelVendor vendor;

    VendorLinkListener(HotelBookingPage page, HotelVendor v) {
        owner = page;
        vendor = v;
    }

    @Override
    public void onClick(View v) {
        owner.stats.logArgs(owner.statsTag + "BH");
        DialogUtil.showLink(owner.activity, vendor.getLink());
    }

}
