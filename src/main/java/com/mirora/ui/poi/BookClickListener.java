/*
 * Starts a room booking from the hotel room list. A click comes either from a room's book button
 * or from the whole room row, and both paths record the button and its row on the owner, read the
 * HotelRoom stored on the button and keep it as the owner's data source. A VendorRequest is then
 * built from the room's vendor, hotel, room and package ids and the owner's check-in and check-out
 * dates. The request is handed to owner.load.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.Button;

import com.mirora.R;
import com.mirora.map.MapEngine;
import com.mirora.model.HotelRoom;
import com.mirora.model.VendorRequest;
import com.mirora.ui.hotel.HotelFilterPage;

import java.util.ArrayList;
import java.util.Calendar;

final class BookClickListener implements View.OnClickListener {
    BookClickListener(HotelBookingPanel hotelbookingpanel)
    {
        super();
        owner = hotelbookingpanel;
    }

    public final void onClick(View view)
    {
        // A Button click comes from the book button, whose vendor_desc_layout tag holds its row,
        // as PoiItemBinder sets it; any other view is the row, and its button is looked up by id.
        if (view instanceof Button)
        {
            owner.bookButton = (Button)view;
            owner.bookView = (View)view.getTag(R.id.vendor_desc_layout);
            owner.parent.stats.logArgs("ADBV");
        } else
        {
            owner.bookButton = (Button)view.findViewById(R.id.book_button);
            owner.bookView = view;
            owner.parent.stats.logArgs("ADBU");
        }
        HotelRoom hotelroom;
        ArrayList<VendorRequest> list;
        // Both branches read the room from the button's entity tag. PoiItemBinder sets that tag
        // only for rooms whose booking state is nonzero.
        hotelroom = (HotelRoom)owner.bookButton.getTag(R.id.entity);
        owner.dataSource = hotelroom;
        list = new ArrayList<VendorRequest>();
        
        long vendorId = hotelroom.getVendorId();
        String hotelId = hotelroom.getHotelId();
        String sroomId = hotelroom.getRoomId();
        String pckId = hotelroom.getPackageId();
        Calendar checkInDate = owner.checkInDate;
        Calendar checkOutDate = owner.checkOutDate;

        // The city id comes from the POI position, not the current city, and is kept on owner as zoomLevel.
        owner.zoomLevel = MapEngine.getCityId(owner.poiModel.getLocation());
        VendorRequest vendorRequest = new VendorRequest(owner.activity);
        vendorRequest.addParameter("vendorid", String.valueOf(vendorId));
        // Both dates are formatted with HotelFilterPage.DATE_FORMAT, so owner.checkInDate and
        // owner.checkOutDate must be non-null before a click.
        vendorRequest.addParameter("checkindate", HotelFilterPage.DATE_FORMAT.format(checkInDate.getTime()));
        vendorRequest.addParameter("checkoutdate", HotelFilterPage.DATE_FORMAT.format(checkOutDate.getTime()));
        vendorRequest.addParameter("hotelid", hotelId);
        vendorRequest.addParameter("roomid", sroomId);
        vendorRequest.addParameter("pkgid", pckId);
        vendorRequest.addParameter("task", "1");
        // setup is called before the request goes to load as a one-element list.
        vendorRequest.setup(owner.zoomLevel, owner.parent.getId(), owner.parent.getId(), owner.activity.getString(R.string.progress_message_list));
        list.add(vendorRequest);
        owner.load(list);
        return;
    }

    final HotelBookingPanel owner;
}
