/*
 * Click handler for a category row's title button. Row 1 opens the hotel filter page for the
 * current city with dates reset. Any other row selects that category and slides the panel open,
 * logging the previously selected category under suffix BF.
 */
package com.mirora.ui.poi;

import android.view.View;

import com.app.AppState;
import com.mirora.R;

final class ItemActionClickListener implements View.OnClickListener {

    final PoiCategoryPage owner;
    private int action;

    public ItemActionClickListener(PoiCategoryPage poicategorypage, int i) {
        owner = poicategorypage;
        action = i;
    }

    public final void onClick(View view) {
        // Position 1 never opens the panel. It resets the hotel page to the current city and
        // switches view.
        if (action == 1) {
            owner.activity.getHotelFilterPage().resetDates();
            owner.activity.getHotelFilterPage().onCityChanged(AppState.getCity());
            owner.activity.openPage(R.id.page_hotel_filter);
        } else if (!owner.dragging && !owner.panelOpen) {
            owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("BF").toString(), ((ListItem)owner.categories.get(owner.selectedCategory)).text);
            owner.selectCategory(action);
            owner.slidePanel.setVisibility(View.VISIBLE);
            PoiCategoryPage.openPanel(owner);
            PoiCategoryPage.markPanelOpen(owner);
        }
    }
}
