/*
 * Applies a choice from the package dialog. The tapped position becomes selectedPackageIndex,
 * refreshRoomViews reloads that package's fields and texts, and the dialog closes.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class PackageItemListener implements AdapterView.OnItemClickListener {

    final HotelBookingPage owner;
    final Dialog dialog;

    PackageItemListener(HotelBookingPage page, Dialog dlg) {
        owner = page;
        dialog = dlg;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        owner.selectedPackageIndex = position;
        owner.refreshRoomViews();
        dialog.dismiss();
    }

}
