/*
 * Handles taps on the grid of sub-words: the tapped word is logged under suffix BD and searched.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    final PoiCategoryPage owner;

    ItemClickListener(PoiCategoryPage poicategorypage) {
        owner = poicategorypage;
    }

    // An item in the grid was clicked.
    public final void onItemClick(AdapterView adapterview, View view, int i,
            long l) {
        // If the panel is currently being animated or slid, ignore the click.
        if (owner.visibleFlag || owner.slideStarted) {
            return;
        }
        // During a drag, a tap counts only after 200 ms have passed since lastSlideTime; a slide
        // at t=1000 blocks taps until t=1200.
        if (!owner.dragging ||
                System.currentTimeMillis() >= owner.lastSlideTime + 200L) {
            String s = (String) owner.gridAdapter.getItem(i);
            // Position 0 is replaced by the selected category's own word, stored at index 0 of its
            // list.
            if (i == 0) {
                s = (String) ((ArrayList) owner.categoryItemLists.get(owner.selectedCategory)).get(0);
            }
            owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("BD").toString(), s);
            PoiCategoryPage.searchCategory(owner, s);
        }
    }
}
