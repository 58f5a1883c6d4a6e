/*
 * Click handler bound to one category row: it takes that category's own word, logs it under suffix
 * BC, and asks the page to search for it.
 */
package com.mirora.ui.poi;

import android.view.View;

import java.util.ArrayList;

final class CategoryClickListener implements View.OnClickListener {

    final PoiCategoryPage owner;
    private int position;

    public CategoryClickListener(PoiCategoryPage poicategorypage, int i) {
        owner = poicategorypage;
        position = i;
    }

    // A category was clicked. Searches for the category's own word.
    public final void onClick(View view) {
        // Index 0 of each list holds the word from the category element, as stored by
        // CategoryXmlHandler.
        String name = (String) ((ArrayList) owner.categoryItemLists.get(position)).get(0);
        owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("BC").toString(), name);
        PoiCategoryPage.searchCategory(owner, name);
    }
}
