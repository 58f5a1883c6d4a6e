/*
 * Applies a choice from the room-count dialog, whose rows start at the plan minimum. Position p
 * therefore means minimum + p rooms; for example, with a minimum of 2 the third row (p = 2) gives
 * 4.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

final class RoomCountItemListener implements AdapterView.OnItemClickListener {

    final HotelBookingPage owner;
    final ListView listView;
    final ArrayAdapter adapter;
    final Dialog dialog;

    RoomCountItemListener(HotelBookingPage page, ListView lv, ArrayAdapter ad, Dialog dlg) {
        owner = page;
        listView = lv;
        adapter = ad;
        dialog = dlg;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        listView.setAdapter(adapter);
        owner.roomCount = position + owner.ratePlan.getMinRoomCount();
        owner.stats.logArgs(owner.statsTag + "BB", owner.roomCount);
        // The package index is reset because the package list depends on the room count.
        // refreshRoomViews then resizes the name rows and reprices.
        owner.selectedPackageIndex = 0;
        owner.refreshRoomViews();
        dialog.dismiss();
    }

}
