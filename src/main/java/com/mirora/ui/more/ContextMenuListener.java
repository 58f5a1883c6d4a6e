/*
 * Builds the long-press menu for both favourite lists. For a press on a real row of the current
 * tab, it logs the position, stores the row in fragment.selectedItem and adds one delete entry
 * with id 0, which FavoriteFragment.onMenuItemSelected matches.
 */
package com.mirora.ui.more;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.a.render.ContentType;
import com.mirora.R;
import com.mirora.model.StoreItem;

final class ContextMenuListener implements View.OnCreateContextMenuListener {

    final FavoriteFragment fragment;

    ContextMenuListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The upper bound is the adapter's own count, which leaves out the loading footer row, so
        // pressing the footer shows no menu and leaves selectedItem untouched.
        if(info.position >= 0 && info.position < (fragment.currentTab.equals(ContentType.POI) ? fragment.storeAdapter.getCount() : fragment.itemAdapter.getCount())) {
            fragment.stats.logArgs(fragment.statsTag+"ZL"+fragment.getTypeCode(), String.valueOf(info.position));
            // onMenuItemSelected and FavoriteDeleteConfirmListener read this stored item.
            fragment.selectedItem = fragment.currentTab.equals(ContentType.POI) ? (StoreItem) fragment.storeAdapter.getItem(info.position) : (StoreItem) fragment.itemAdapter.getItem(info.position);
            menu.add(0, 0, 0, R.string.delete);
        }
    }
}
