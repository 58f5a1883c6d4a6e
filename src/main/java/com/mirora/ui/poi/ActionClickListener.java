/*
 * Click handler that logs the selected category's text under the page's tag plus "BH" and then
 * closes the owning page's panel.
 */
package com.mirora.ui.poi;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

    final PoiCategoryPage owner;

    ActionClickListener(PoiCategoryPage poicategorypage) {
        owner = poicategorypage;
    }

    public final void onClick(View view) {
        // A click while the owner reports dragging is dropped entirely, with no log entry and no
        // close.
        if (!owner.dragging) {
            owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("BH").toString(), ((ListItem)owner.categories.get(owner.selectedCategory)).text);
            owner.closePanel();
        }
    }
}
