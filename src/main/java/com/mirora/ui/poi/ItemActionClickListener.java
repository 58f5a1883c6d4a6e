package com.mirora.ui.poi;

import android.view.View;

import com.app.AppState;

final class ItemActionClickListener implements View.OnClickListener {

    final PoiCategoryPage owner;
    private int action;

    public ItemActionClickListener(PoiCategoryPage poicategorypage, int i) {
        owner = poicategorypage;
        action = i;
    }

    public final void onClick(View view) {
        // Position 1 never opens the panel. It resets the controller to the current city and
        // switches view.
        if (action == 1) {
            owner.activity.getController().reset();
            owner.activity.getController().setCity(AppState.getCity());
            owner.activity.showView(0x7f06004b);
        } else if (!owner.dragging && !owner.panelOpen) {
            owner.stats.logActionValue((new StringBuilder(String.valueOf(owner.statsTag))).append("BF").toString(), ((ListItem)owner.categories.get(owner.selectedCategory)).text);
            owner.selectCategory(action);
            owner.slidePanel.setVisibility(View.VISIBLE);
            owner.showPanel();
            owner.refreshPanel();
        }
    }
}
