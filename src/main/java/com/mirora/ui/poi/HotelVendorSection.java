/*
 * Refreshes the room list of the hotel booking panel. It always shows itself and updates the date
 * label. When the day panel is visible and the hotel has room types, those types are copied into
 * panels, and up to six go into pendingItems, which feeds the list. The state view becomes 2 for
 * no rooms, 3 when all rooms fit and 4 when the list is cut off; otherwise it becomes 1 and the
 * list is emptied.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import com.mirora.model.HotelVendor;

final class HotelVendorSection extends PoiPanel {

    HotelVendorSection(HotelBookingPanel hotelbookingpanel, LinearLayout linearlayout, View view)
    {
        super(linearlayout, view);
        owner = hotelbookingpanel;
    }

    @Override
    public final void refresh()
    {
        show();
        owner.refreshDateLabel();
        if (owner.dayPanel.visible && owner.hotel != null && owner.hotel.getRoomTypes() != null) {
            int i;
        	// Both lists are cleared first, so repeated refreshes never duplicate rooms.
        	owner.panels.clear();
            owner.pendingItems.clear();
            owner.panels.addAll(owner.hotel.getRoomTypes());
            if(owner.panels != null){
            	i = owner.panels.size();
            }else{
            	i = 0;
            }

            // With 8 room types, the first 6 are pending and the state is 4. ShowAllClickListener
            // later shows all 8 from panels.
            if (i == 0)
                owner.setStateView(2);
            else
            if (i > 6)
            {
                for (int j = 0; j < 6; j++)
                    owner.pendingItems.add(owner.panels.get(j));

                owner.setStateView(4);
            } else
            {
                owner.pendingItems.addAll(owner.panels);
                owner.setStateView(3);
            }
            owner.listView.setItems(owner.pendingItems);
            HotelBookingPanel.refreshListBackground(owner, owner.listView, owner.pendingItems);
            HotelVendor hotelvendor = HotelVendor.getVendorById(1999L, owner.activity);
            if(hotelvendor != null &&hotelvendor.getName()!= null){
            	// The vendor name is stored as the tag that TagClickListener reads and shows when
            	// clearView is tapped. Without a name, clearView is hidden.
            	this.owner.clearText.setTag(hotelvendor.getName());
            	this.owner.clearView.setVisibility(View.VISIBLE);
            }else{

            	this.owner.clearView.setVisibility(View.GONE);
            }
        } else
        {
            owner.setStateView(1);
            owner.listView.setItems(null);
        }
    }

    final HotelBookingPanel owner;
}
